/*
 * Runs a three-step form for posting a discussion. Step one takes a topic and a title. Step two
 * takes a description and an optional pair of images. Step three takes a red-side and a blue-side
 * viewpoint, and then everything is posted to addDiscuss. The step radio group owns the step
 * counter: checking one of its three buttons sets step, swaps which of the three layouts is
 * visible and relabels the next button. onSubmitClick validates the visible step, writes its
 * values into the shared params and then checks the next radio button, so the group listener is
 * what moves the form forward. Picked images, image removals and topic choices arrive as tagged
 * event-bus messages that update selectedPhotos and selectedTopic.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.adapter.ImageGridAdapter;
import com.belbetro.xiaozhenai.adapter.DiscussTypeAdapter;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.DialogUtils;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.ActivityUtil;
import com.belbetro.xiaozhenai.utils.SimpleTextWatcher;
import com.belbetro.xiaozhenai.utils.AccountUtils;
import com.belbetro.xiaozhenai.utils.LabelClickListener;
import com.belbetro.xiaozhenai.view.MutilRadioGroup;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 发布讨论
 */
@ContentView(R.layout.activity_public_dynamic_taolun)
public class Public_TaoLun_Activity extends Base_ActionBarActivity {
    /**
     * Its label is set by the step listener: 下一步 on steps one and two, 完成 on step three.
     */
    @ViewInject(R.id.taolun_next)
    TextView nextButton;
    @ViewInject(R.id.taolunbiaoti)
    LinearLayout titleLayout;
    @ViewInject(R.id.taolunneirong)
    ConstraintLayout contentLayout;
    @ViewInject(R.id.taolunguandian)
    ConstraintLayout viewpointLayout;

    /**
     * Assigned only in the global-layout callback in onCreate, once the radio group's width is
     * known; both photo subscribers call setData on it.
     */
    ImageGridAdapter photoAdapter;
    @ViewInject(R.id.love_header_saixuan)
    private MutilRadioGroup typeGroup;
    @ViewInject(R.id.taolun_title)
    private RadioButton titleRadio;
    @ViewInject(R.id.taolun_content)
    private RadioButton contentRadio;
    @ViewInject(R.id.taolun_guandian)
    private RadioButton viewpointRadio;

    @ViewInject(R.id.dynamic_text)
    private EmojiconEditText titleEdit;
    @ViewInject(R.id.dynamic_text1)
    private EmojiconEditText contentEdit;
    @ViewInject(R.id.dynamic_guandian_hong)
    private TextView redViewpointEdit;
    @ViewInject(R.id.dynamic_guandian_lan)
    private TextView blueViewpointEdit;

    @ViewInject(R.id.dynamic_text_num)
    private TextView titleCountText;
    @ViewInject(R.id.dynamic_text_num1)
    private TextView contentCountText;
    @ViewInject(R.id.dynamic_text_num_hong)
    private TextView redViewpointCount;
    @ViewInject(R.id.dynamic_text_num_lan)
    private TextView blueViewpointCount;
    @ViewInject(R.id.ll_tupianxuanze)
    private GridView photoGrid;
    @ViewInject(R.id.dynamic_remen_huati)
    private GridView topicGrid;

    /**
     * Written only by the TAG_DYNAMIC_TITLE_SELECT subscriber. Step one will not advance while it
     * is null or empty, and it is sent as the type parameter.
     */
    String selectedTopic;
    /**
     * Current form step, 1 to 3. Only the radio group listener writes it; onSubmitClick reads it
     * to pick what to validate, and confirmLeave reads it to pick where to go back.
     */
    int step = 1;
    /**
     * Images picked for the discussion. Step two accepts zero or two entries, and step three
     * uploads only when there are exactly two.
     */
    ArrayList<File> selectedPhotos = new ArrayList<File>();
    /**
     * Request body built up across the steps: ucode in onCreate, type and title at step one, text
     * at step two, red, blue and img at step three. It lives as long as the activity, so going
     * back and resubmitting a step puts the same keys again.
     */
    RequestParams params = new RequestParams();

    /**
     * Merges newly picked files into selectedPhotos and trims older ones so that one or two new
     * files leave at most two entries. Example: two kept images plus one new file removes the
     * first kept image and appends the new one, leaving two. Two new files clear the list first.
     */
    @Subscriber(tag = "TAG_DONGTAI_FABU_TUPIAN")
    private void onPhotosChosen(ArrayList<File> selected) {
        LogUtil.debug("gridview_item", "photos=" + selected.size());
        switch (selected.size()) {
            case 0:
                break;
            case 1:
                if (selectedPhotos.size() > 1) selectedPhotos.remove(0);
                break;
            case 2:
                selectedPhotos.clear();
                break;
        }
        selectedPhotos.addAll(selected);
        // The grid is made visible whenever this event arrives, even if it carried no files.
        photoGrid.setVisibility(View.VISIBLE);
        photoAdapter.setData(selectedPhotos);
    }

    /**
     * Removes the file at the given position and hides the grid once the list is empty.
     */
    @Subscriber(tag = "TAG_DONGTAI_SHUAXIN_TUPIAN")
    private void onPhotoRemoved(int position) {
        selectedPhotos.remove(position);
        photoAdapter.setData(selectedPhotos);
        if (selectedPhotos.size() == 0) photoGrid.setVisibility(View.GONE);
    }

    @Subscriber(tag = "TAG_DYNAMIC_TITLE_SELECT")
    private void onTopicSelected(String selected) {
        selectedTopic = selected;
    }

    /**
     * Asks for AppConfig.PERMISSIONS with request code 201; the picker itself opens from
     * onRequestResult when that code comes back.
     */
    @Event(R.id.add_photo)
    private void onAddPhotoClick(View v) {
        applyPermission(AppConfig.PERMISSIONS, 201);
    }

    @Event(R.id.taolun_next)
    private void onSubmitClick(View button) {
        // Each branch shows a toast and returns early on an empty field, which leaves step
        // unchanged. On success, steps one and two check the next radio button, which advances the
        // form through the group listener, and step three sends the request.
        switch (step) {
            case 1:
                String theme = selectedTopic;
                if (theme == null || theme.equals("")) {
                    ToastUtil.show(this, "主题不能为空");
                    return;
                }
                String title = titleEdit.getText().toString();
                if (title == null || title.equals("")) {
                    ToastUtil.show(this, "标题不能为空");
                    return;
                }
                params.put("type", selectedTopic);
                params.put("title", title);
                // Checking this radio runs the group listener, which sets step to 2 and shows the
                // content layout.
                contentRadio.setChecked(true);
                break;
            case 2:
                String content = contentEdit.getText().toString();
                if (content == null || content.equals("")) {
                    ToastUtil.show(this, "描述内容不能为空");
                    return;
                }
                // Step two accepts no images or exactly two. A single image is rejected, as the
                // message asks for pictures for both sides.
                if (selectedPhotos.size() == 1) {
                    ToastUtil.show(this, "双方观点图片内容不能为空");
                    return;
                }
                params.put("text", content);
                viewpointRadio.setChecked(true);
                break;
            case 3:
                // The button stays disabled from here until a failed check or a response
                // re-enables it, so repeated taps do not start a second submission while one is
                // pending.
                button.setEnabled(false);
                String redViewpoint = redViewpointEdit.getText().toString();
                if (redViewpoint == null || redViewpoint.equals("")) {
                    ToastUtil.show(this, "红方观点不能为空");
                    button.setEnabled(true);
                    return;
                }
                String blueViewpoint = blueViewpointEdit.getText().toString();
                if (blueViewpoint == null || blueViewpoint.equals("")) {
                    ToastUtil.show(this, "蓝方观点不能为空");
                    button.setEnabled(true);
                    return;
                }
                params.put("red", redViewpoint);
                params.put("blue", blueViewpoint);
                // With exactly two images, they are uploaded first and the post is sent from the
                // upload callback, with the returned url as img. Otherwise img is sent empty.
                if (selectedPhotos.size() == 2) {
                    AccountUtils.uploadImages(this, selectedPhotos, "dynamic", new LabelClickListener() {
                        @Override
                        public void onResult(String url) {
                            switch (url) {
                                // An upload result of "0" ends the attempt without posting and
                                // only re-enables the button.
                                case "0":
                                    button.setEnabled(true);
                                    break;
                                default:
                                    LogUtil.debug("huati", "url=" + url);
                                    params.put("img", url);
                                    String requestUrl = "https://api.server.example/addDiscuss";
                                    new HttpRequest(Public_TaoLun_Activity.this, requestUrl, params, new HttpRequest.ResponseCallback() {
                                        @Override
                                        public void onResponse(Message msg) {
                                            // what == 0 shows the server message and closes the
                                            // page, and any other result re-enables the button.
                                            switch (msg.what) {
                                                case 0:
                                                    button.setEnabled(true);
                                                    String str = msg.getData().getString("msg");
                                                    ToastUtil.show(Public_TaoLun_Activity.this, str);
                                                    // The page closes only after a what == 0 response,
                                                    // which shows the server's msg text.
                                                    Public_TaoLun_Activity.this.closeActivity();
                                                    break;
                                                default:
                                                    button.setEnabled(true);
                                                    break;
                                            }
                                        }
                                    });
                                    break;
                            }
                        }
                    });
                } else {
                    // Without a pair of images, the post goes straight out and its response is
                    // handled the same way as on the upload path.
                    params.put("img", "");
                    String requestUrl = "https://api.server.example/addDiscuss";
                    new HttpRequest(this, requestUrl, params, new HttpRequest.ResponseCallback() {
                        @Override
                        public void onResponse(Message msg) {
                            switch (msg.what) {
                                case 0:
                                    button.setEnabled(true);
                                    String str = msg.getData().getString("msg");
                                    ToastUtil.show(Public_TaoLun_Activity.this, str);
                                    Public_TaoLun_Activity.this.closeActivity();
                                    break;
                                default:
                                    button.setEnabled(true);
                                    break;
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * 确认离开
     */
    private void confirmLeave() {
        // On step one, leaving asks for confirmation only when a title or a topic has been
        // entered, and dialog choice 1 closes the page. On steps two and three, back just returns
        // to the previous step by checking its radio button, so the entered text stays.
        switch (step) {
            case 1:
                boolean hasTitle = false;
                String title = titleEdit.getText().toString();
                if (title != null && !title.equals("")) hasTitle = true;

                boolean hasTopic = false;
                String theme = selectedTopic;
                // The empty if body leaves hasTopic false for a null or empty topic; only a
                // non-empty topic sets it.
                if (theme == null || theme.equals("")) ;
                else hasTopic = true;

                if (hasTitle || hasTopic) new DialogUtils(this).showConfirmDialog(2, "温馨提示", "毅然离开", "继续编辑", null, "返回将丢失已编辑的内容，确定离开？", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onChoice(int choice) {
                        switch (choice) {
                            case 1:
                                closeActivity();
                                break;
                        }
                    }
                });
                else closeActivity();
                break;
            case 2:
                // Checking the title radio lets the group listener set step back to 1 and show the
                // title layout.
                titleRadio.setChecked(true);
                 break;
            case 3:
                contentRadio.setChecked(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Base_ResultActivity.pageTag = "add_taolun";
        titleText.setText("贡献讨论");
        // ucode is added once here, so every later submission from this page carries it.
        params.add("ucode", getUcode());

        // The only place step and the layout visibility change. onSubmitClick and confirmLeave
        // both move through the form by checking a radio button and letting this run.
        typeGroup.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(MutilRadioGroup group, int viewId) {
                switch (viewId) {
                    case R.id.taolun_title:
                        step = 1;
                        nextButton.setText("下一步");
                        titleLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        viewpointLayout.setVisibility(View.GONE);
                        break;
                    case R.id.taolun_content:
                        step = 2;
                        titleLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        viewpointLayout.setVisibility(View.GONE);
                        nextButton.setText("下一步");
                        break;
                    case R.id.taolun_guandian:
                        step = 3;
                        titleLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        viewpointLayout.setVisibility(View.VISIBLE);
                        nextButton.setText("完成");
                        break;
                }
            }

        });


        // Fills the topic grid from the discuss_type string list; the chosen topic reaches this
        // page through onTopicSelected.
        ArrayList<String> topicArray = ActivityUtil.getStringList("discuss_type");
        final DiscussTypeAdapter gridAdapter = new DiscussTypeAdapter(this, topicArray);
        topicGrid.setAdapter(gridAdapter);

        // Each watcher only rewrites its counter as length over limit, e.g. a seven-character
        // title shows 7/20; none of them trims the text.
        titleEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                titleCountText.setText(editable.length() + "/20");
            }
        });
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                contentCountText.setText(editable.length() + "/200");
            }
        });
        redViewpointEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                redViewpointCount.setText(editable.length() + "/5");
            }
        });
        blueViewpointEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                blueViewpointCount.setText(editable.length() + "/5");
            }
        });
        // The radio group has no width until the first layout pass, so the image adapter is built
        // here, and the listener removes itself first so this runs once. Each cell gets half of
        // the group width less 80dp; e.g. a 1080px group with dp2px(80) at 240px gives (1080 -
        // 240) / 2 = 420px.
        titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LogUtil.debug("gridview_item", "love_header_saixuan=" + typeGroup.getWidth());
                photoAdapter = new ImageGridAdapter(Public_TaoLun_Activity.this, selectedPhotos, (typeGroup.getWidth() - dp2px(80.0F)) / 2);
                photoGrid.setAdapter(photoAdapter);
            }
        });

        // The toolbar back area goes through the same confirmation as the hardware back key.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLeave();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to confirmLeave and never reaches super.onKeyDown, so leaving or
        // stepping back depends only on confirmLeave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmLeave();
            return false;
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestResult(int requestResult) {
        super.onRequestResult(requestResult);
        // Code 201 matches the request from onAddPhotoClick. The picker is asked only for the
        // images still missing from the pair; e.g. one already chosen gives choosePhotos(1).
        switch (requestResult) {
            case 201:
                choosePhotos(2 - selectedPhotos.size());
                break;
        }
    }

}
