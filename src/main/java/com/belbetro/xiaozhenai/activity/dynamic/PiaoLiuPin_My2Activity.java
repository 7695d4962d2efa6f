/*
 * Shows one of the user's own drift bottles with its replies, and lets the user reply to it or
 * report it. onCreate reads the Bottle_My extra, fills the header views, sizes the emoji pager
 * from a stored keyboard height and builds a reply list anchored at the bottom. Two flags,
 * emojiPanelOpen and emojiPanelHidden, are shared between the emoji button handler and the
 * SoftKeyboardWatcher callbacks, so the emoji pager and the soft keyboard take turns in the same
 * space. A successful send appends the returned reply, posts TAG_JIESUO_BOTTLE and locks the
 * input, the same locked state used when is_buy is "2".
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.graphics.Outline;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.adapter.DriftChatAdapter;
import com.belbetro.xiaozhenai.entity.Bottle_My;
import com.belbetro.xiaozhenai.entity.Bottle_Report;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.FragmentListAdapter;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.SharedPrefs;
import com.belbetro.xiaozhenai.utils.SoftKeyboardWatcher;
import com.belbetro.xiaozhenai.utils.Type;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment2;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my2piaoliuping)
public class PiaoLiuPin_My2Activity extends Base_ActionBarActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment2.OnEmojiconBackspaceClickedListener {

    @ViewInject(R.id.ll_title)
    LinearLayout titleLayout;

    @ViewInject(R.id.dasdsdas)
    View shadowView;

    @ViewInject(R.id.iv_header)
    private ImageView headerImage;

    @ViewInject(R.id.iv_jiesuo)
    private ImageView unlockImage;

    @ViewInject(R.id.tv_name)
    private EmojiconTextView nameText;

    @ViewInject(R.id.iv_sex)
    private ImageView sexImage;

    @ViewInject(R.id.tv_age)
    private TextView ageText;

    @ViewInject(R.id.sj_cs_jl)
    private TextView cityText;

    @ViewInject(R.id.chatBoardEdit)
    private EmojiconEditText chatEdit;

    @ViewInject(R.id.emojicons_layout)
    private NoScrollViewPager emojiconPager;

    @ViewInject(R.id.btn_send)
    private TextView sendButton;

    @ViewInject(R.id.iv_biaoqing)
    private ImageView emojiButton;

    @ViewInject(R.id.recyclerView)
    private RecyclerView replyList;

    DriftChatAdapter replyAdapter;
    Bottle_My bottle;

    ArrayList<Bottle_Report> replies;
    LinearLayoutManager replyLayoutManager;

    /**
     * Set true by the keyboard-hidden callback and false by the keyboard-shown callback;
     * onEmojiToggleClick reads it to choose between opening the emoji pager and going back to the
     * keyboard.
     */
    boolean emojiPanelOpen = false;
    /**
     * Set when the emoji button closes the keyboard; while it is set, a keyboard-shown callback
     * leaves the pager alone, and the keyboard-hidden callback clears it.
     */
    boolean emojiPanelHidden = false;

    /**
     * Runs when an EventBus post with tag TAG_LOGINFRESH arrives; it copies the VIP flag from the
     * latest user info into the adapter and redraws every row.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String msg) {
        replyAdapter.setVip(getUserInfo2().getIs_vip());
        replyAdapter.notifyDataSetChanged();
    }


    @Event(value = R.id.btn_send)
    private void onSendClick(View view) {
        String message = chatEdit.getText().toString();
        // Only a zero-length string is rejected, so text made only of spaces is still sent.
        if (message.length() == 0) {
            CommonUtils.showToast(PiaoLiuPin_My2Activity.this, "请输入文字后回复");
            return;
        }else{
            sendBottleReply(message, view);
        }



    }

    /**
     * The second parameter is the clicked view from onSendClick and shadows the sendButton field;
     * it stays disabled until the request delivers any result, so repeated taps cannot start a
     * second send meanwhile.
     */
    private void sendBottleReply(String text, final View sendButton) {

        sendButton.setEnabled(false);

        String url = "https://api.app.example/addBottle";
        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        params.add("mid", bottle.getMid());
        params.add("text", text);
        params.add("type", "1");

        new RequestHandler(this, url, params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                sendButton.setEnabled(true);
                // A what of 0 marks success; any other result only re-enables the button and
                // leaves the typed text in place.
                if (msg.what == 0) {
                    String data = msg.getData().getString("data");

                    chatEdit.setText("");

                    Gson gson = new Gson();
                    // The response data is parsed as a JSON list, and only its first element is
                    // appended, as the last row at the bottom of the stack-from-end list, then
                    // scrolled into view.
                    ArrayList<Bottle_Report> newReplies = gson.fromJson(data, new TypeToken<List<Bottle_Report>>() {
                    }.getType());
                    if (newReplies.size() > 0) {
                        replies.add(newReplies.get(0));
                        replyAdapter.notifyDataSetChanged();
                        scrollReplyTo(replyAdapter.getItemCount() - 1);
                    }

                    // Notifies subscribers of tag TAG_JIESUO_BOTTLE with an empty payload before
                    // the input is locked.
                    EventBus.getDefault().post("", "TAG_JIESUO_BOTTLE");
                    /** 禁用输入框 */
                    lockInput();
                }
            }
        });
    }

    @Event(R.id.id_back)
    private void onBackClick(View view) {
        closeActivity();
    }

    @Event(value = R.id.iv_biaoqing, type = ImageView.OnClickListener.class)
    private void onEmojiToggleClick(View view) {

        // A true emojiPanelOpen means the last keyboard callback reported hidden: the flag blocks
        // the shown callback from removing the pager, the keyboard closes and the pager is shown.
        if (emojiPanelOpen) {
            emojiPanelHidden = true;
            Type.DisplayUtils.hideKeyboard(chatEdit);
            emojiconPager.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the button swaps the two: a pager on screen gives way to the keyboard, and
            // a pager not on screen is shown.
            if (emojiconPager.isShown()) {

                emojiconPager.setVisibility(View.INVISIBLE);
                Type.DisplayUtils.showKeyboard(chatEdit);
            } else {
                emojiconPager.setVisibility(View.VISIBLE);
            }
        }
    }

    @Event(R.id.iv_border)
    private void onUserClick(View view) {
        Bundle extras = new Bundle();
        // The bottle owner's uid is passed to Mine_SelfActivity under the key uid.
        extras.putString("uid", bottle.getUid());
        openActivityWithBundle(Mine_SelfActivity.class, extras);
    }

    /** 瓶子举报 */
    @Event(R.id.ll_report_bottle)
    private void onReportClick(View view) {
        // Reports the bottle's owner together with its text; on success any non-empty server
        // message is shown as a toast and the screen closes.
        String url = "https://api.app.example/report";
        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        params.add("title", "瓶子举报");
        params.add("uid", bottle.getUid());
        params.add("content", bottle.getText());

        new RequestHandler(this, url, params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                if (msg.what == 0) {
                    String text = msg.getData().getString("msg");
                    if (text != null && !text.equals("")) {
                        CommonUtils.showToast(PiaoLiuPin_My2Activity.this, text);
                    }
                    closeActivity();
                }
            }
        });
    }

    private void scrollReplyTo(int position) {
        // The guard skips -1, which getItemCount() - 1 gives for an empty adapter.
        // Integer.MIN_VALUE is LinearLayoutManager's invalid-offset marker, so the first call is a
        // plain jump to the row and the smooth scroll then settles on it.
        if (position >= 0) {
            replyLayoutManager.scrollToPositionWithOffset(position, Integer.MIN_VALUE);
            replyList.smoothScrollToPosition(position);
        }
    }

    /**
     * Hides the emoji pager and send button, disables both inputs and shows a centred waiting
     * hint; nothing in this class enables them again.
     */
    private void lockInput() {
        emojiconPager.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        emojiButton.setEnabled(false);
        chatEdit.setEnabled(false);
        chatEdit.setHint("等待对方回应");
        chatEdit.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.hide();
        setLightStatusBar(false);
        shezhiheader(titleLayout);

        // The bottle arrives as a Serializable extra under the key my, and every later step reads
        // from it.
        bottle = (Bottle_My) getIntent().getSerializableExtra("my");

        String gender = bottle.getSex();

        // The male and female values each pick an icon; any other value hides the sex icon.
        switch (gender) {
            case "男":
                sexImage.setImageResource(R.mipmap.icon_nan);
                break;
            case "女":
                sexImage.setImageResource(R.mipmap.icon_nv);
                break;
            default:
                sexImage.setVisibility(View.GONE);
                break;
        }

        // Gives shadowView an outline with rounded corners of radius dpToPx(20.0F);
        // setClipToOutline below makes that outline crop the view's content, not only shape its
        // shadow.
        shadowView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(
                        0,
                        0,
                        view.getWidth(),
                        view.getHeight(),
                        dpToPx(20.0F)
                );
            }
        });

        shadowView.setClipToOutline(true);

        ageText.setText(bottle.getAge() + "岁");
        cityText.setText(bottle.getPrimary_city() + "");

        // The pager holds a single emoji fragment with swiping turned off, so it works as a fixed
        // panel.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(EmojiconsFragment2.newInstance());

        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        emojiconPager.setAdapter(adapter);
        emojiconPager.setNoScroll(true);
        emojiconPager.setOffscreenPageLimit(2);

        // A stored value of 0 means no height has been saved, and the pager falls back to 864
        // pixels; otherwise it starts at the saved height.
        int height = (int) SharedPrefs.get(PiaoLiuPin_My2Activity.this, "new_KeyboardHeight", 0);
        if (height == 0) {
            emojiconPager.getLayoutParams().height = 864;
        } else {
            emojiconPager.getLayoutParams().height = height;
        }

        SoftKeyboardWatcher.register(this, new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                emojiPanelOpen = false;

                LogUtils.info("viewpager", "height2=" + height);

                // Unless the emoji button started this change, the keyboard takes over and the
                // pager is removed from the layout.
                if (!emojiPanelHidden)
                    emojiconPager.setVisibility(View.GONE);

            }

            @Override
            public void onKeyboardHidden(int height) {
                emojiPanelOpen = true;
                emojiPanelHidden = false;

                // The pager is resized to the height the callback reports and kept INVISIBLE, so
                // it holds that space without showing until the emoji button makes it visible.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                emojiconPager.setLayoutParams(params);
                emojiconPager.setVisibility(View.INVISIBLE);
            }
        });

        ImageLoader2.getInstance().loadCircleUrl(this, bottle.getHead_img(), headerImage);
        unlockImage.setVisibility(View.GONE);
        headerImage.setBackgroundResource(R.drawable.shape_circle_white);
        nameText.setText(bottle.getNack_name());

        replyLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the rows anchored to the bottom of the list.
        replyLayoutManager.setStackFromEnd(true);
        replyList.setHasFixedSize(false);
        replyList.setLayoutManager(replyLayoutManager);
        replyList.setItemAnimator(null);

        replies = bottle.getReply();
        // Reverses the bottle's own reply list in place, since replies refers to the same list, so
        // the display order is the reverse of getReply().
        Collections.reverse(replies);
        replyAdapter = new DriftChatAdapter(this, replies, bottle,getUserInfo2());
        replyList.setAdapter(replyAdapter);

        // An is_buy of "2" opens the screen already locked.
        if (bottle.getIs_buy().equals("2")) {
            lockInput();
        }



    }
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(chatEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(chatEdit, emojicon);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // On each touch down, if shouldHideKeyboard accepts the focused view and the event, both
        // the emoji pager and the keyboard close; the event is then passed on unchanged either
        // way.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, event)) {

                emojiconPager.setVisibility(View.GONE);
                Type.DisplayUtils.hideKeyboard(chatEdit);
            }
        }
        return super.dispatchTouchEvent(event);
    }


}
