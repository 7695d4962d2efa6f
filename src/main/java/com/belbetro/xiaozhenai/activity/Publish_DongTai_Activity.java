/*
 * Builds the screen for composing and publishing a post made of text, emoji, up to six photos and
 * one recorded voice clip, then uploads everything and closes. The publish button starts a chain
 * of messages on mHandler: photos are uploaded one after another into images, then the voice file
 * into voicefile, then sendcontent posts the text with those URLs, and on success message 5
 * broadcasts a refresh event and finishes. The three bottom panels (photo strip, recorder, emoji
 * pager) are toggled by the toolbar buttons, each of which hides the other panels it finds
 * visible, while the soft keyboard and the emoji pager are swapped through delayed messages.
 * Recording runs through permission request 21, a modal dialog and a one-second Timer that drives
 * touchTime and the minute and second clock, capped at five minutes.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.PublisImageAdapter;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.temp.UrlResponse;
import com.belbetro.xiaozhenai.util.BitmapUtils;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.GloableContact;
import com.belbetro.xiaozhenai.util.KeyBoardutils;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.MediaManager;
import com.belbetro.xiaozhenai.util.TextUtils;
import com.belbetro.xiaozhenai.util.Type;
import com.belbetro.xiaozhenai.view.KeyboardLayout;
import com.belbetro.xiaozhenai.view.RoundProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_publish)
public class Publish_DongTai_Activity extends BaseActivity implements View.OnClickListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconGridFragment.OnEmojiconClickedListener {


    @ViewInject(R.id.publish_location_city)
    TextView publish_location_city;
    @ViewInject(R.id.chat_add)
    RelativeLayout chatAdd;
    @ViewInject(R.id.chat_expression)
    RelativeLayout chatExpression;
    @ViewInject(R.id.chat_voice)
    RelativeLayout chat_voice;
    @ViewInject(R.id.ll_keyboardlayout)
    KeyboardLayout ll_keyboardlayout;
    @ViewInject(R.id.vp_emoji)
    private ViewPager vp_emoji;
    @ViewInject(R.id.ll_voice_public)
    private RelativeLayout ll_voice_public;
    @ViewInject(R.id.publish_voice_time)
    private TextView publish_voice_time;
    @ViewInject(R.id.changan)
    private TextView changan;
    @ViewInject(R.id.soudrecorder)
    private RelativeLayout soudrecorder;
    /**
     * Message codes for mHandler, kept apart from the publish-chain codes 0, 1, 2, 3 and 5 that
     * the same handler also handles.
     */
    public static final int ON_EMOJI_OPEN = 20;
    public static final int ON_KEYBOARD_OPEN = 10;
    /**
     * Both this and timeView point into the recording dialog and are reassigned each time
     * showRecordingDialog builds a new one.
     */
    private RoundProgressBar roundProgressBar;//声音的计时器
    private TextView timeView;


    String city, huati_id;
    Gallery gallery;
    PublisImageAdapter imageadapter;
    EmojiconEditText chatBoardEdit;
    Dialog dialog_url;
    /**
     * Single output file for the MP3 recorder; the same path is used for preview playback and for
     * the voice upload, so every new recording reuses it.
     */
    String path = Environment.getExternalStorageDirectory() + "/public.mp3";
    private MP3Recorder mRecorder = new MP3Recorder();


    /**
     * Request codes match the calls in this class: 21 comes from the record button and starts
     * recording, 22 from the album button and opens the photo source chooser. If the recorder
     * fails to start, the timer and progress are reset, the dialog just shown is dismissed and
     * touchTime is zeroed so publishing will not take the voice route.
     */
    @Override
    public void permissionSuccess(int requestcode) {
        super.permissionSuccess(requestcode);
        switch (requestcode) {
            case 21://录音权限
                mRecorder.setFile(new File(path));
                try {
                    // showRecordingDialog zeroes the counters and starts the one-second timer
                    // before the recorder is started.
                    Publish_DongTai_Activity.this.showRecordingDialog();
                    mRecorder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    reset();
                    mDialog.dismiss();
                    touchTime = 0;
                }
                break;
            case 22://相机权限
                createDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("发布动态");
        ib_rightbtn.setText("发表");
        ib_rightbtn.setTextSize(16);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starttoluckbar();
            }
        });
        // City comes from the current location when CommParam has one, otherwise from the user's
        // profile, and is sent with the post.
        if (CommParam.getInstance().getLocation() != null) {
            city = CommParam.getInstance().getLocation().getCity();
        } else {
            city = getUserInfo().getResources().getCity();
        }
        try {
            // Optional topic id; a missing extra gives null, which sendcontent treats like an
            // empty id and leaves out of the request.
            huati_id = getIntent().getStringExtra("huati_id");//话题的id
        } catch (Exception e) {
        }
        publish_location_city.setText(city);
        initUi();//初始话各种控件
        initEvent();
        ib_rightbtn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);//设置按钮在右边
        ib_rightbtn.setVisibility(View.VISIBLE);
        // Chooses the route by a fixed priority: any photo starts the full upload chain (message
        // 0), else a recorded clip starts with the voice upload (message 2), else non-empty text
        // is posted directly (message 3). For example photos plus a clip go 0, then 1, then the
        // voice upload, then 3.
        ib_rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //需要上传photo的数据
                if (photo != null && photo.size() > 0) {
                    mHandler.sendEmptyMessage(0);
                } else if (touchTime != 0) {
                    mHandler.sendEmptyMessage(2);
                } else if (chatBoardEdit.getText().toString() != null && !chatBoardEdit.getText().toString().equals("")) {
                    // The emoji pager is hidden only on the text-only route.
                    mHandler.sendEmptyMessage(3);
                    vp_emoji.setVisibility(View.GONE);
                } else {
                    Common.tip(Publish_DongTai_Activity.this, "发表的内容不能为空");
                }
            }
        });
        String hintStr = "说点什么吧……(禁止发布色情信息和联系方式)";
        // The hint is drawn at size 12 while typed text keeps the edit's own size.
        setHintTextSize(chatBoardEdit, hintStr, 12);
    }



    /**
     * 设置提示字体
     *
     * @param editText   输入框
     * @param hintText   提示内容
     * @param spTextSize 提示内容字体大小
     */
    public static void setHintTextSize(EditText editText, String hintText, int spTextSize) {
        // 新建一个可以添加属性的文本对象
        SpannableString ss = new SpannableString(hintText);
        // 新建一个属性对象,设置文字的大小
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(spTextSize, true);
        // 附加属性到文本
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置hint
        editText.setHint(new SpannedString(ss));
    }

    /**
     * Record button: recording begins only in permissionSuccess once request 21 is granted.
     */
    @Event(R.id.tv_voice_public)
    private void tvstart(View view) {
        requestPermission(GloableContact.recode_permisson, 21);
    }


    /**
     * Discarding the clip clears voicefile and touchTime, which are what the publish button and
     * sendcontent check to decide whether a voice is attached; the recorded file itself stays on
     * disk.
     */
    @Event(R.id.tv_voice_ciredelete)
    private void tvdelete(View view) {
        reset();
        ll_voice_public.setVisibility(View.GONE);
        voicefile = "";
        touchTime = 0;
    }

    /**
     * Plays the recorded file at path. Any animation left running by an earlier tap is stopped
     * first, and preViewAnim remembers the new one so the next tap can stop it; the completion
     * listener returns the icon to its still frame and resets the player.
     */
    @Event(R.id.ll_voice_pub)
    private void llplay(View view) {
        if (preViewAnim != null) {
            preViewAnim.stop();
        }
        final View voiceviews = view.findViewById(R.id.tv_chat_send_content_voice_anim);// 语音动画效果
        voiceviews.setBackgroundResource(R.drawable.voice_play_animation_left);
        final AnimationDrawable anims = (AnimationDrawable) voiceviews.getBackground();
        anims.start();
        preViewAnim = anims;
        MediaManager.playSound(1, preViewAnim, voiceviews, path, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                anims.stop();
                voiceviews.setBackgroundResource(R.drawable.voice_left_icon_3);
                mp.reset();
            }
        });
    }

    /**
     * Frame animation of the last preview tap; null until the first playback.
     */
    private AnimationDrawable preViewAnim;


    /**
     * Sets up the photo strip and the emoji pager; the strip's adapter is made later, in
     * onActivityResult, once there are photos.
     */
    private void initUi() {
        gallery = (Gallery) findViewById(R.id.Gallery01);
        // Long press deletes the photo at that position from photo, and the hint under the strip
        // is hidden when none remain. Any exception here is swallowed, and returning false leaves
        // the long press unconsumed.
        gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //长按就直接删除
                try {
                    photo.remove(position);
                    if (photo.size() == 0) {
                        changan.setVisibility(View.GONE);
                    }
                    imageadapter.update(photo);
                } catch (Exception e) {
                }
                return false;
            }
        });
        chatBoardEdit = (EmojiconEditText) findViewById(R.id.publish_edittext);
        chatBoardEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        //表情页
        vp_emoji.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // One page only: getCount is 1 and getItem hands back this same fragment instance each
            // time.
            EmojiconsFragment fragment = EmojiconsFragment.newInstance(false);

            @Override
            public Fragment getItem(int position) {
                return fragment;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }

    /**
     * The three toolbar buttons go to onClick in this class and get the shared
     * pressed-transparency touch listener.
     */
    private void initEvent() {
        chatAdd.setOnClickListener(this);
        chatAdd.setOnTouchListener(new BitmapUtils.OnTouchListener_view_transparency());
        chatExpression.setOnClickListener(this);
        chatExpression.setOnTouchListener(new BitmapUtils.OnTouchListener_view_transparency());
        chat_voice.setOnClickListener(this);
        chat_voice.setOnTouchListener(new BitmapUtils.OnTouchListener_view_transparency());
        // State -3 marks the keyboard closing; the emoji pager is hidden 200 ms later through
        // ON_KEYBOARD_OPEN. Other states are ignored.
        ll_keyboardlayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    case -3://键盘收起
                        mHandler.sendEmptyMessageDelayed(ON_KEYBOARD_OPEN, 200);
                        break;
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows the recorder panel; recording itself starts only from the record button inside
            // it.
            case R.id.chat_voice://语音
                try {
                    soudrecorder.setVisibility(View.VISIBLE);
                    if (gallery.getVisibility() == View.VISIBLE) {
                        gallery.setVisibility(View.GONE);
                        changan.setVisibility(View.GONE);
                    }
                    if (vp_emoji.getVisibility() == View.VISIBLE) {
                        vp_emoji.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.chat_expression:

                try {
                    if (soudrecorder.getVisibility() == View.VISIBLE) {
                        soudrecorder.setVisibility(View.GONE);
                    }
                    if (gallery.getVisibility() == View.VISIBLE) {
                        gallery.setVisibility(View.GONE);
                        changan.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                // Opening emoji first closes the keyboard, then shows the pager 100 ms later
                // through ON_EMOJI_OPEN; a tap while the pager is showing just hides it.
                if (vp_emoji.getVisibility() == View.GONE) {
                    KeyBoardutils.closeKeyBoard(this, chatBoardEdit);
                    mHandler.sendEmptyMessageDelayed(ON_EMOJI_OPEN, 100);
                } else vp_emoji.setVisibility(View.GONE);
                break;
            // The strip is shown even when empty and the hint only when photos exist; the source
            // chooser opens only after camera permission request 22 succeeds.
            case R.id.chat_add://相册
                try {
                    gallery.setVisibility(View.VISIBLE);
                    if (photo.size() > 0) {
                        changan.setVisibility(View.VISIBLE);
                    }
                    if (soudrecorder.getVisibility() == View.VISIBLE) {
                        soudrecorder.setVisibility(View.GONE);
                    }
                    if (vp_emoji.getVisibility() == View.VISIBLE) {
                        vp_emoji.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
                requestPermission(GloableContact.camera_permissons, 22);
                break;
        }
    }


    /**
     * Server URLs of uploaded photos, in upload order; photo below holds the local paths, usually
     * compressed copies, shown in the strip and uploaded on publish.
     */
    ArrayList<String> images = new ArrayList<String>();
    ArrayList<String> photo = new ArrayList<String>();
    /**
     * The timer ticks once per second while recording; touchTime counts those ticks, so it is the
     * clip length in seconds sent as voice_time, and non-zero means a clip is attached. minute and
     * second drive the dialog clock, progress drives the ring.
     */
    Timer timer;
    int touchTime = 0;
    private int minute = 0;
    private int second = 0;
    private int progress = 0;

    /**
     * Request 1 is the photo picker started from createDialog; any other result only refreshes the
     * strip adapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://选择图片返回
                if (resultCode == RESULT_OK) {
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    Logger.i("fabu", "photos=" + photos.toString());

                    try {
                        if (vp_emoji.getVisibility() == View.VISIBLE) {
                            vp_emoji.setVisibility(View.GONE);
                        }
                        if (gallery.getVisibility() == View.GONE) {
                            gallery.setVisibility(View.VISIBLE);
                        }
                        if (changan.getVisibility() == View.GONE) {
                            changan.setVisibility(View.VISIBLE);
                        }
                        if (soudrecorder.getVisibility() == View.VISIBLE) {
                            soudrecorder.setVisibility(View.GONE);
                        }
                        // Each chosen file is compressed into a compressimage folder beside it,
                        // e.g. /sdcard/DCIM/a.jpg becomes /sdcard/DCIM/compressimage/a.jpg, and
                        // the string returned by compressImagetoString is what enters photo; if
                        // that throws, the original path is kept instead.
                        for (int i = 0; i < photos.size(); i++) {
                            String path = photos.get(i);
                            try {
                                int lastSlash = path.lastIndexOf("/");
                                String path1 = path.substring(0, lastSlash);
                                String path2 = path.substring(lastSlash + 1);
                                String path3 = path1 + "/compressimage/" + path2;
                                photo.add(BitmapUtils.compressImagetoString(path, path3, 150));
                            } catch (Exception e) {
                                Logger.i("fabu", "压缩图片异常");
                                photo.add(path);
                                e.getStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                        Logger.i("fabu", "返回图片异常");
                    }
                    // The adapter is created the first time photo is non-empty and only updated
                    // afterwards.
                    if (imageadapter == null) {
                        if (!Common.empty(photo)) {
                            imageadapter = new PublisImageAdapter(this, photo);
                            gallery.setAdapter(imageadapter);
                        }
                    } else imageadapter.update(photo);
                }
                break;
            default:
                if (imageadapter != null) {
                    imageadapter.update(photo);
                }
                break;
        }
    }

    /**
     * Handles both the panel toggles (10, 20) and the publish chain (0, 1, 2, 3, 5) on the main
     * thread; returning false leaves each message unconsumed by this callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ON_EMOJI_OPEN:
                    vp_emoji.setVisibility(View.VISIBLE);
                    break;
                case ON_KEYBOARD_OPEN:
                    if (vp_emoji.getVisibility() == View.VISIBLE) {
                        vp_emoji.setVisibility(View.GONE);
                    }

                    break;
                // Only the first photo is passed, together with a copy of the whole list.
                // upLoadFileAndSendMessage walks the rest itself.
                case 0://图片上传到服务器再服务器上发动态
                    // isdialog is cleared whenever the loading dialog is dismissed, so each
                    // publish attempt builds the loading dialog again.
                    if (!isdialog) {
                        dialog_url = DialogUtil.loadingDialog(Publish_DongTai_Activity.this, null, false);
                        isdialog = true;
                    }
                    upLoadFileAndSendMessage(photo.get(0), new ArrayList<String>(photo));//上传图片
                    break;
                // Reached once every photo has uploaded. With no clip, sendcontent posts now;
                // otherwise the loading dialog is ensured and the voice goes up first, whose
                // success sends message 3.
                case 1://图片上传成功之后进行判断是否有语音-如果有语音就先上传语音
                    if (touchTime == 0) {
                        sendcontent();//没有语音就直接发布内容
                    } else {
                        if (!isdialog) {
                            dialog_url = DialogUtil.loadingDialog(Publish_DongTai_Activity.this, null, false);
                            isdialog = true;
                        }
                        upLoadFileAndSendSoud(path);//上传语音
                    }
                    break;
                // Voice-only publish: starts the voice upload without creating the loading dialog.
                case 2:
                    upLoadFileAndSendSoud(path);//上传语音
                    break;
                case 3:
                    sendcontent();//直接发布动态
                    break;
                // Sent only after the server answers with data equal to 1; subscribers to the
                // REFRESH_NMB_DATA tag get an empty string, then the screen closes.
                case 5:
                    EventBus.getDefault().post("", "REFRESH_NMB_DATA");
                    starttoluckbar();//上传完数据刷新biao
                    break;
            }
            return false;
        }
    });
    boolean isdialog = false;

    /**
     * Uploads the photos one at a time. The next upload starts only from the previous one's
     * success callback, so server URLs are added to images in list order. On success the file is
     * removed from pendingPaths. The publish flow passes a copy of photo, so photo itself keeps every
     * entry. Message 1 is sent only after the list is empty.
     */
    private void upLoadFileAndSendMessage(final String file, final ArrayList<String> pendingPaths) {
        // A missing file is only logged; the request is still sent.
        RequestParams requestParams = new RequestParams();
        File uploadFile = new File(file);
        try {
            requestParams.put("images", uploadFile);
            requestParams.put("ucode", getCode());
            requestParams.put("type", "dynamic");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Posts to the image endpoint with type dynamic; the callback receives what 0 on success,
        // with the response body under the data key.
        new MHandler(Publish_DongTai_Activity.this, "https://www.app.example/api.php/Fileuploads/uploadimg", requestParams, false, null, null,
                true, true, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                switch (message.what) {
                    case 0:
                        Bundle b = message.getData();
                        String r = (String) b.get("data");
                        Gson gson = new Gson();
                        // Only data.url of the parsed UrlResponse is kept and appended to images,
                        // so with photos a, b, c the URLs land in that order.
                        UrlResponse ur = gson.fromJson(r, UrlResponse.class);
                        String url = ur.getData().getUrl();
                        Logger.i("yuanfen", "url=" + url);
                        images.add(url);
                        if (pendingPaths != null) {
                            // This is not a copy: removing here also removes the entry from the
                            // caller's list, which is a copy of photo for the publish flow.
                            ArrayList<String> lastfile = pendingPaths;
                            lastfile.remove(file);
                            // With a, b, c pending: after a succeeds the list is b, c and b
                            // starts; after c it is empty and message 1 continues the chain.
                            if (lastfile.size() > 0) {
                                upLoadFileAndSendMessage(lastfile.get(0), lastfile);
                            } else mHandler.sendEmptyMessage(1);
                        }
                        break;
                    default:
                        // A failure drops the URLs gathered so far, so a retry from the publish
                        // button uploads every photo again.
                        images.clear();
                        Common.tip(Publish_DongTai_Activity.this, "上传图片失败，请稍后再试！");
                        try {
                            dialog_url.dismiss();
                        } catch (Exception e) {
                        }
                        isdialog = false;
                        break;
                }
            }
        });
    }

    /**
     * Emoji strings inserted by onEmojiconClicked, in insertion order; backspace uses them to
     * delete a whole emoji, which may span several chars, in one step.
     */
    List<String> strings = new ArrayList<String>();

    /**
     * Acts only while strings is non-empty. It scans strings in insertion order for the first
     * entry that ends the text and cuts it, removing that entry too; if none matches, one char is
     * cut. The whole text is then set again and the cursor moved to the end.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        if (strings.size() > 0) {
            String s = chatBoardEdit.getText().toString();
            boolean hasAEmoji = false;
            for (int i = 0; i < strings.size(); i++) {
                if (s.endsWith(strings.get(i))) {
                    s = s.substring(0, s.length() - strings.get(i).length());
                    strings.remove(strings.get(i));
                    hasAEmoji = true;
                    break;
                }
            }
            if (!hasAEmoji) {
                if (s.length() > 0)
                    s = s.substring(0, s.length() - 1);
            }
            chatBoardEdit.setText(s);
            TextUtils.moveToLast(chatBoardEdit);
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Appends at the end of the text, not at the cursor, and records the emoji so backspace
        // can remove it whole.
        String s = emojicon.getEmoji();
        chatBoardEdit.setText(chatBoardEdit.getText().toString() + s);
        TextUtils.moveToLast(chatBoardEdit);
        strings.add(s);
    }

    /**
     * Server URL of the uploaded voice clip; empty means no voice is sent with the post.
     */
    String voicefile = "";

    /**
     * 语音文件上传到服务器上
     */
    private void upLoadFileAndSendSoud(final String filepath) {
        // Same request pattern as the photo upload but a single file under the sound field and no
        // ucode.
        RequestParams requestParams = new RequestParams();
        File uploadFile = new File(filepath);
        try {
            requestParams.put("sound", uploadFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        new MHandler(Publish_DongTai_Activity.this, "https://www.app.example/api.php/Global/uploadSound", requestParams, false, null, null,
                true, true, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                switch (message.what) {
                    case 0:
                        Bundle b = message.getData();
                        String r = (String) b.get("data");
                        Gson gson = new Gson();
                        UrlResponse ur = gson.fromJson(r, UrlResponse.class);
                        // The stored URL is read by sendcontent, reached through message 3.
                        voicefile = ur.getData().getUrl();
                        mHandler.sendEmptyMessage(3);//发布动态
                        break;
                    default:
                        // On failure the dialog is closed and isdialog cleared; voicefile keeps
                        // its previous value.
                        Common.tip(Publish_DongTai_Activity.this, "语音上传失败，请稍后再试！");
                        try {
                            dialog_url.dismiss();
                        } catch (Exception e) {
                        }
                        isdialog = false;

                        break;
                }
            }
        });
    }


    /**
     * Back without auto-repeat first closes the emoji pager if open, otherwise finishes with the
     * slide-out transition; both paths return true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (vp_emoji.getVisibility() != View.GONE) {
                vp_emoji.setVisibility(View.GONE);
                return true;
            }
            starttoluckbar();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same pager-first rule for back events delivered here, but the last step uses the default
     * back behaviour instead of the slide transition.
     */
    @Override
    public void onBackPressed() {
        if (vp_emoji.getVisibility() != View.GONE) vp_emoji.setVisibility(View.GONE);
        else super.onBackPressed();

    }

    /**
     * Stops the clock, the recorder and playback, and clears the current chat ids held in
     * CommParam.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mRecorder.stop();
        try {
            MediaManager.release();
        } catch (Exception e) {
        }
        CommParam.getInstance().setCur_chatuid(null);
        CommParam.getInstance().setCur_chatoid(null);
    }

    /**
     * The transition is set before finish; the two anim resources give the slide-right exit.
     */
    private void starttoluckbar() {
        overridePendingTransition(R.anim.push_right_in2,
                R.anim.push_right_to2);
        finish();
    }


    /**
     * Builds the post: optional topic id, at most six image URLs, the voice URL with its length in
     * seconds, trimmed text, city and ucode. Any exception while building the params is swallowed
     * and nothing is sent.
     */
    private void sendcontent() {
        try {
            RequestParams params = new RequestParams();
            if (huati_id != null && !huati_id.equals("")) {
                params.put("huati_id", huati_id);//话题的ID
            }
            if (images != null && images.size() > 0) {
                // URLs past the sixth are dropped from images itself; e.g. 8 become the first 6.
                if (images.size() > 6) {
                    images.subList(6, images.size()).clear();//最多6张
                }
                // ArrayList.toString gives [a, b]; removing spaces sends [a,b].
                params.put("images", images.toString().replace(" ", ""));
            }
            if (voicefile != null && !voicefile.equals("")) {
                params.put("voice", voicefile);
                params.put("voice_time", "" + touchTime);
            }
            params.put("content", chatBoardEdit.getText().toString().trim());
            params.put("city", city);
            params.put("ucode", getCode());
            new MHandler(Publish_DongTai_Activity.this, "https://www.app.example/api.php/Community/public_community", params, false, null, null,
                    true, true, new MHandler.DataCallBack() {
                @Override
                public void returnMessage(Message message) {
                    // The loading dialog closes on any outcome; only a response whose data field
                    // is the string 1 continues to message 5.
                    try {
                        dialog_url.dismiss();
                    } catch (Exception e) {
                    }
                    isdialog = false;
                    switch (message.what) {
                        case 0:
                            Bundle ct = message.getData();
                            String content = ct.getString("data");
                            try {
                                JSONObject contentjson = new JSONObject(content);
                                String data = contentjson.getString("data");
                                if (data.equals("1")) {
                                    mHandler.sendEmptyMessage(5);
                                }
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                            break;
                        default:
                            // A failed post drops the image URLs so a retry uploads the photos
                            // again.
                            images.clear();
                            break;
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Hides the keyboard and pauses preview playback before pausing; exceptions are swallowed.
     */
    @Override
    protected void onPause() {
        try {
            Type.SystemUtils.hideSoftInput(chatBoardEdit);
            MediaManager.pause();
        } catch (Exception e) {
        }
        super.onPause();
    }

    private AlertDialog mDialog;

    /**
     * 显示录音时的dialog
     */
    public void showRecordingDialog() {
        // Counters restart at zero for each recording; progress is not touched here, but reset
        // sets it to 0 whenever stoprecorder ends a recording.
        touchTime = 0;//按下开始计时
        minute = 0;
        second = 0;
        mDialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
        // Not cancelable, so the recording ends only through the stop button, the five-minute
        // limit or a start failure.
        mDialog.setCancelable(false);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_public_voice);
        final TextView dialogqueding = (TextView) window.findViewById(R.id.tv_voice_end);
        roundProgressBar = (RoundProgressBar) window.findViewById(R.id.roundProgressBar);
        timeView = (TextView) window.findViewById(R.id.tv_voice_time);
        dialogqueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stoprecorder();
            }
        });
        timeView.setText("00:00");
        // First tick after 1 s, then every second on the Timer's own thread; the clock text is
        // changed on the main thread through handler.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                touchTime++;
                progress = progress + 1;//每秒加一
                handler.sendEmptyMessage(0);
                roundProgressBar.setProgress(progress);

            }
        }, 1000, 1000);
    }


    /**
     * Advances the mm:ss clock one second per message. Seconds run 1 to 59 and the 60th tick rolls
     * over to the next minute at 00, e.g. tick 75 shows 01:15. At minute 5 (tick 300, 05:00) the
     * timer is cancelled and the recording stopped. The leading 0 gives two digits while minute is
     * below 10.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (second < 59) {
                        second++;
                        if (second < 10) {
                            timeView.setText("0" + minute + ":0" + second);
                        } else {
                            timeView.setText("0" + minute + ":" + second);
                        }
                    } else {
                        second = 0;
                        minute++;
                        if (second < 10) {
                            timeView.setText("0" + minute + ":0" + second);
                        } else {
                            timeView.setText("0" + minute + ":" + second);
                        }
                        if (minute == 5) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            stoprecorder();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Cancels the timer and empties the progress ring; touchTime and the clock values are left as
     * they are, which stoprecorder relies on to label the clip.
     */
    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        progress = 0;
        roundProgressBar.setProgress(progress);
    }

    /**
     * 停止录音并且关闭dialog
     */
    private void stoprecorder() {
        // The label uses the clock values, e.g. minute 1 second 15 gives 1分15秒 and 45 seconds
        // alone gives 45秒.
        mRecorder.stop();
        timeView.setText("");
        ll_voice_public.setVisibility(View.VISIBLE);//然后显示出来语音试听图标

        if (minute > 0) {
            publish_voice_time.setText(minute + "分" + second + "秒");
        } else publish_voice_time.setText(second + "秒");

        reset();
        mDialog.dismiss();
    }

    /**
     * Bottom sheet with two choices: t1 opens the photo picker with camera shown and GIFs off,
     * limited to 6 minus the photos already chosen, e.g. 2 chosen allows 4; t2 only closes it.
     */
    public void createDialog() {
        final Dialog mSelectPhotoDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(R.layout.activity_spalash, null, false);
        TextView t1 = (TextView) view.findViewById(R.id.spalash_bg1);
        TextView t2 = (TextView) view.findViewById(R.id.spalash_bg2);
        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerIntent intent = new PhotoPickerIntent(Publish_DongTai_Activity.this);
                int total = 6;
                int num = total - photo.size();
                intent.setPhotoCount(num);
                intent.setShowCamera(true);
                intent.setShowGif(false);
                startActivityForResult(intent, 1);
                mSelectPhotoDialog.dismiss();
            }
        });
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectPhotoDialog.dismiss();
            }
        });
        mSelectPhotoDialog.setContentView(view);
        Window window = mSelectPhotoDialog.getWindow();
        window.setWindowAnimations(R.style.select_photo_dialog_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Placed at the bottom edge, full width and wrapping its content height; tapping outside
        // dismisses it.
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = LinearLayout.LayoutParams.FILL_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mSelectPhotoDialog.onWindowAttributesChanged(wl);
        mSelectPhotoDialog.setCanceledOnTouchOutside(true);
        mSelectPhotoDialog.show();
    }

}
