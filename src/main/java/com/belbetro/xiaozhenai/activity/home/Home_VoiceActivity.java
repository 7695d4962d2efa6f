/*
 * Runs a one-to-one voice call with a matched user passed in as the "voice" extra. It fills the
 * header from that user and sizes the header and video area once layout is known. It creates the
 * RTC engine and joins the user's room only after audio permission request 34 is granted. A
 * successful countdown, the peer going offline, the close button and the back key all end the call
 * through exitApp. Event-bus messages mute or unmute remote audio, show gift bubbles and open a
 * continue dialog, and onDestroy leaves the channel, destroys the engine and posts a refresh
 * event.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.entity.Blind;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.StringCallback;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.UserUtil;
import com.belbetro.xiaozhenai.view.TimeRunTextView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_voice)
public class Home_VoiceActivity extends Base_ResultActivity {

    /**
     * Top padding for the video area, computed once in the global layout listener as header height
     * plus 40dp plus status bar height.
     */
    int headerOffset = 0;
    String audioPath = "/sdcard/audioreport.aac";
    @ViewInject(R.id.voice_left)
    FrameLayout voiceLayout;
    Blind blind;
    /**
     * Static flag that other code can read: true between onResume and onPause.
     */
    public static boolean isVisible;
    @ViewInject(R.id.iv_send_meigui)
    private ImageView ivSendMeigui;
    @ViewInject(R.id.tv_chat_send_content_meigui)
    TextView tvChatSendContentMeigui;
    /**
     * Set on each gift message; true when the sender is the matched user.
     */
    boolean fromPeer;
    /**
     * True when the recipient is the matched user; either flag makes the gift bubble show.
     */
    boolean toSelf;
    private RtcEngine rtcEngine;
    @ViewInject(R.id.ll_shipin)
    private LinearLayout videoLayout;
    @ViewInject(R.id.cl_toubu)
    private ConstraintLayout headerLayout;
    @ViewInject(R.id.btn_mute)
    private ImageView muteBtn;
    @ViewInject(R.id.tadeshipin)
    private ImageView tadeshipin;
    @ViewInject(R.id.wodeshipin)
    private ImageView wodeshipin;
    @ViewInject(R.id.tv_jubao)
    private TextView jubaoText;
    @ViewInject(R.id.ll_jubao)
    private View jubaoBtn;
    /**
     * Local microphone state toggled by the mute button; it starts false, so the first tap mutes.
     */
    private boolean muted;

    /**
     * onUserOffline hops to the UI thread before touching views, and the inherited isExiting check
     * stops a peer leaving mid-exit from calling exitApp a second time.
     */
    private final IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserOffline(final int uid, int reason) {
            LogUtils.info("TAG_TYPE_BLIND_PIPEI_58", "onUserOffline");
            Home_VoiceActivity.this.runOnUiThread(() -> {
                if (!isExiting) {
                    timeText.setRunning(false);
                    exitApp();
                }
            });
        }
    };
    @ViewInject(R.id.iv_header)
    private ImageView headerImage;
    @ViewInject(R.id.tv_name)
    private EmojiconTextView nameText;
    @ViewInject(R.id.tv_detial)
    private TextView detialText;
    @ViewInject(R.id.tv_time)
    private TimeRunTextView timeText;
    /**
     * Lets onResume skip the first resume, so reportMediaTime runs only when returning to a call
     * that has already started.
     */
    boolean resumedOnce = false;

    /**
     * Expects startCall to have run, since rtcEngine is only assigned in createRtcEngine after
     * permission 34 is granted.
     */
    @Subscriber(tag = "TAG_BIND_SERVICE")
    private void onBindService(String info) {
        //打开声音
        rtcEngine.muteAllRemoteAudioStreams(false);
    }


    @Subscriber(tag = "TAG_TYPE_BLIND_PIPEI_HUDONG")
    private void onHudongMessage(ChatMessage msg) {
        // Both ids are compared with the matched user's uid, so only gifts sent by or to that user
        // are shown; a null id counts as no match.
        fromPeer = msg.getFrom_uid() != null && msg.getFrom_uid().equals(blind.getUid());
        toSelf = msg.getTo_uid() != null && msg.getTo_uid().equals(blind.getUid());

        if (fromPeer || toSelf) {
            voiceLayout.setVisibility(View.VISIBLE);
            String content = msg.getContent();
            tvChatSendContentMeigui.setText(content + " ");
            //设置鲜花类型
            showRoseIcon(ivSendMeigui, content);
            // After 2 s the bubble fades from alpha 1 to 0 over 1 s, then it is hidden and alpha
            // is reset to 1 so the next gift appears opaque; each message schedules its own fade.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(voiceLayout, "alpha", 1, 0);
                    animator.setDuration(1000);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            voiceLayout.setVisibility(View.GONE);
                            voiceLayout.setAlpha(1f);
                        }
                    });
                    animator.start();
                }
            }, 2000);
        }

    }


    @Subscriber(tag = "TAG_TYPE_BLIND_PIPEI_XUSHI")
    private void onMatchContinue(String info) {
        DialogHelper.showContinueDialog(this);
    }

    /**
     * Like onBindService, this needs rtcEngine to have been created by startCall.
     */
    @Subscriber(tag = "TAG_UNBIND_SERVICE")
    private void onUnbindService(String info) {
        //关闭声音
        rtcEngine.muteAllRemoteAudioStreams(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarMode(false);
        AppCache.isVoiceRunning = true;
        Base_PermissionActivity.registerActivity("Blind_VoiceActivity", this);
        // Without the "voice" extra the activity closes, but the layout listener and permission
        // request below still run.
        if (getIntent().hasExtra("voice")) {
            blind = (Blind) getIntent().getSerializableExtra("voice");
            nameText.setText(blind.getNack_name());

            // Each call appends a non-empty part after " · ": age "25", an empty constellation and
            // emotion "X" give "25 · X".
            String detail = composeDetail(blind.getAge(), "");
            detail = composeDetail(blind.getConstellation(), detail);
            detail = composeDetail(blind.getEmotion(), detail);
            detialText.setText(detail);
            ImageLoader2.getInstance().loadCircleUrl(Home_VoiceActivity.this, "https://api.example/" + blind.getHead_img(), headerImage);
            ImageLoader2.getInstance().loadUrl(Home_VoiceActivity.this, "https://api.example/" + blind.getHead_img(), tadeshipin);
            ImageLoader2.getInstance().loadUrl(Home_VoiceActivity.this, "https://api.example/" + getUserInfo2().getHead_img(), wodeshipin);
            timeText.setTimeViewListener(new TimeRunTextView.TimeViewListener() {
                @Override
                public void onTimeChange() {

                }

                @Override
                public void onTimeOver(boolean isSuccess) {
                    // Only a successful countdown ends the call, and exitApp is posted to the UI
                    // thread.
                    if (isSuccess) {
                        Home_VoiceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                exitApp();
                            }
                        });

                    }
                }
            });
            // The seconds value is turned into a string and parsed as a long, so it must be a
            // whole number.
            if (blind != null && blind.getSecond() != null) {
                timeText.startTimer(Long.parseLong("" + blind.getSecond()));
            }
        } else
            closeActivity();


        // Runs after the first layout, when view sizes are known; the listener removes itself
        // first so the height changes below do not trigger it again.
        videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int statusHeight = 0;
                int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (identifier > 0) {
                    statusHeight = getResources().getDimensionPixelSize(identifier);
                }
                // Falls back to 60 px when the platform status bar dimension is missing or zero.
                if (statusHeight < 1) statusHeight = 60;
                int totalHeight = statusHeight;
                // Setting the layout height does not change getHeight until the next layout pass,
                // so the headerOffset below still uses the header's old measured height.
                headerLayout.getLayoutParams().height = headerLayout.getHeight() + totalHeight;
                headerLayout.setPadding(0, totalHeight, 0, 0);
                int width = videoLayout.getWidth();

                // Example: header 150 px, dpToPx(40) = 120 and status bar 60 give an offset of
                // 330. A 1080 px wide video area then becomes 720 + 330 = 1050 px tall, with its
                // content pushed below the header by the padding.
                headerOffset = headerLayout.getHeight() + dpToPx(40) + totalHeight;
                videoLayout.getLayoutParams().height = (width * 2 / 3) + headerOffset;
                videoLayout.setPadding(0, headerOffset, 0, 0);
            }
        });

        // Audio permission request code 34; onPermissionGranted checks for the same code before
        // starting the call.
        requestPermissionsCompat(AppCache.audioPermissions, 34);
    }

    /**
     * Engine creation must come first because joinChannel uses rtcEngine.
     */
    private void startCall() {
        createRtcEngine();
        joinChannel();
    }

    /**
     * Any SDK init failure is rethrown unchecked with its stack trace rather than leaving
     * rtcEngine null.
     */
    private void createRtcEngine() {
        try {
            rtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), rtcHandler);
            rtcEngine.setChannelProfile(0);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Returns old unchanged when str is null or empty; otherwise returns old + " · " + str, or str
     * alone when old is null or empty.
     */
    private String composeDetail(String str, String old) {
        if (str == null || str.equals(""))
            return old;
        if (old != null && !old.equals(""))
            str = old + " · " + str;
        return str;
    }

    @Event(R.id.iv_close)
    private void onCloseClick(View view) {
        exitApp();
    }

    /**
     * Ignored until the engine exists; the icon follows the new state.
     */
    @Event(R.id.btn_mute)
    private void onMuteClick(View view) {
        if (rtcEngine == null)
            return;
        muted = !muted;
        rtcEngine.muteLocalAudioStream(muted);
        int res = muted ? R.mipmap.call_btn_microphone_close : R.mipmap.vcall_btn_microphone_open;
        muteBtn.setImageResource(res);
    }

    @Event(R.id.ll_yueliao)
    private void onBlockClick(View view) {
        //鲜花送礼
        UserUtil.loadSongHuaList(this, blind.getUid(), "1");
    }

    private void joinChannel() {
        // Joins with an empty token, the matched user's room id as the channel and the current
        // user's uid, which must parse as an int; speakerphone and audio profile are set right
        // after.
        rtcEngine.joinChannel("", blind.getRoom_id(), "Extra Optional Data", Integer.valueOf(getUserInfo2().getUid()));
        rtcEngine.setEnableSpeakerphone(true);
        rtcEngine.setAudioProfile(4, 3);
    }

    @Event(R.id.ll_top)
    private void onProfileClick(View view) {
        if (blind != null) {
            Bundle data = new Bundle();
            data.putString("uid", blind.getUid());
            openActivityWithBundle(Mine_SelfActivity.class, data);
        }
    }

    @Event(R.id.ll_jubao)
    private void onReportClick(View view) {
        if (rtcEngine == null)
            return;
        // The label text doubles as the recording state: the first tap starts recording and
        // changes it, and the second stops recording and uploads.
        String text = jubaoText.getText().toString();
        switch (text) {
            case "录音举报":
                // Records into the parent of the app's files directory; an existing file is
                // deleted first, otherwise its parent directories are created.
                audioPath = getFilesDir().getParent() + "/audioreport.aac";
                File file = new File(audioPath);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                } else
                    file.delete();
                rtcEngine.startAudioRecording(audioPath, 32000, 32000);
                jubaoText.setText("正在录制");
                break;
            case "正在录制":
                rtcEngine.stopAudioRecording();
                // A result of "0" leaves the label and button as they are. Any other value is
                // taken as the uploaded file path and reported against the matched user, and the
                // button is disabled so it cannot be tapped again.
                UserUtil.uploadVoice(Home_VoiceActivity.this, audioPath, new StringCallback() {
                    @Override
                    public void onResult(String filePath) {
                        switch (filePath) {
                            case "0":

                                break;
                            default:
                                jubaoBtn.setEnabled(false);
                                UserUtil.reportVoice(Home_VoiceActivity.this, filePath, blind.getUid());
                                jubaoText.setText("录音举报");
                        }
                    }
                });
                break;
        }
    }

    private void showRoseIcon(ImageView image, String content) {
        // "999" also contains "99", so it is checked first
        if (content.contains("999"))
            image.setImageResource(R.mipmap.massage_img_rose3);
        else if (content.contains("99"))
            image.setImageResource(R.mipmap.massage_img_rose2);
        else image.setImageResource(R.mipmap.massage_img_rose1);
    }

    @Override
    protected void onDestroy() {
        // Leaves the channel only if the engine was created, then releases the SDK, clears the
        // running flag and posts "刷新" under TAG_TYPE_BLIND_CHONGXIN_PIPEI for its subscribers.
        super.onDestroy();
        LogUtils.info("TAG_TYPE_BLIND_PIPEI_58", "onDestroy");
        if (rtcEngine != null)
            rtcEngine.leaveChannel();
        timeText.setRunning(false);
        RtcEngine.destroy();
        AppCache.isVoiceRunning = false;
        EventBus.getDefault().post("刷新", "TAG_TYPE_BLIND_CHONGXIN_PIPEI");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to exitApp instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.info("TAG_TYPE_BLIND_PIPEI_58", "侧滑退出");
            exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Only request 34 starts the call.
        if (requestCode == 34)
            startCall();
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumedOnce)
            UserUtil.reportMediaTime(this);
        resumedOnce = true;
        isVisible = true;
    }
}
