/*
 * Runs a one-to-one video call with the partner whose record arrives in the intent. It fills the
 * header, starts a countdown and asks for camera and audio permissions under code 43. Once they
 * are granted, setupCall creates the RtcEngine, configures video, attaches the local preview and
 * joins the partner's room. Engine callbacks come in off the UI thread and are posted back with
 * runOnUiThread to show the remote video or to leave when the partner goes offline. EventBus
 * subscribers handle gift bubbles, reports and remote-audio muting, and the layout switches
 * between split and full screen using a topOffset that is measured after the first layout pass.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.entity.Blind;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.service.ScreenRecorder;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.view.MyScrollView;
import com.belbetro.xiaozhenai.view.TimeRunTextView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_video)
public class Home_VideoActivity extends Base_PermissionActivity {
    
    /**
     * Request code passed to startActivityForResult for the capture consent screen;
     * onActivityResult acts only on results carrying this code.
     */
    public static final int REQUEST_SCREEN_CAPTURE = 22;

    @ViewInject(R.id.iv_shangbeijing)
    private ImageView topBackgroundImage;
    @ViewInject(R.id.myscrollview)
    private MyScrollView scrollView;
    @ViewInject(R.id.iv_zhankai)
    private ImageView expandImage;
    @ViewInject(R.id.ll_shipin)
    private LinearLayout videoContainer;
    @ViewInject(R.id.cl_toubu)
    private ConstraintLayout headerLayout;
    @ViewInject(R.id.ll_jubao)
    private View reportLayout;
    @ViewInject(R.id.btn_shexiangtou)
    private ImageView switchCameraButton;
    @ViewInject(R.id.btn_mute)
    private ImageView muteButton;
    @ViewInject(R.id.btn_meiyan)
    private ImageView beautyButton;
    @ViewInject(R.id.iv_header)
    private ImageView headerImage;
    @ViewInject(R.id.tv_name)
    private EmojiconTextView nameText;
    @ViewInject(R.id.tv_detial)
    private TextView detailText;
    @ViewInject(R.id.tv_time)
    private TimeRunTextView timeText;

    /**
     * Null until the permission grant runs setupCall. leaveChannel, onMuteClick and
     * onSwitchCameraClick check for null, so they can run before the grant.
     */
    private RtcEngine rtcEngine;
    /**
     * Non-null once the local renderer is attached. setupLocalVideo returns early while it is set,
     * and releaseVideo clears it.
     */
    private VideoCanvas localCanvas;
    /**
     * Holds the first remote user's renderer; later joins are ignored while it is set.
     */
    private VideoCanvas remoteCanvas;
    /**
     * Starts false and is flipped before each switchCamera, so the button icon follows the
     * engine's camera.
     */
    private boolean frontCamera;
    private boolean micMuted = false;
    /**
     * Starts false; the toggleBeauty call inside joinChannel flips it to true, so beauty is on
     * right after joining.
     */
    private boolean beautyEnabled = false;
    private MediaProjectionManager projectionManager;
    /**
     * Static flag, true between onResume and onPause, public so it can be read from outside the
     * activity.
     */
    public static boolean inForeground = false;

    /**
     * Partner record from the "video" extra; its uid and room id drive joining, reporting and
     * gifts.
     */
    Blind video;

    /**
     * Pixel height kept above the video row (header plus 40dp plus status bar). It is zero until
     * the first global layout sets it.
     */
    int topOffset = 0;
    /**
     * Passed through Integer.valueOf for the join and the local canvas, so it must hold a decimal
     * int.
     */
    String localUid = "123";
    /**
     * Set on the UI thread when the remote user joins; toggleVideoLayout does nothing while it is
     * false.
     */
    boolean partnerJoined = false;

    /**
     * This flag and toSelf are set by the latest gift message and read when the bubble is tapped,
     * to choose which page opens.
     */
    boolean fromPartner;
    boolean toSelf;

    @ViewInject(R.id.voice_left)
    FrameLayout voiceLeftLayout;
    @ViewInject(R.id.iv_send_meigui)
    private ImageView sendRoseImage;
    @ViewInject(R.id.tv_chat_send_content_meigui)
    TextView sendContentText;
    @ViewInject(R.id.wodeshipin)
    private FrameLayout myVideoFrame;
    @ViewInject(R.id.local_video)
    private FrameLayout localVideoFrame;
    @ViewInject(R.id.tadeshipin)
    private FrameLayout partnerVideoFrame;
    @ViewInject(R.id.duifang_video)
    private FrameLayout opponentVideoFrame;


    /**
     * The order matters: the engine must exist before video configuration, the local preview and
     * the join, because each of these uses rtcEngine.
     */
    private void setupCall() {
        createRtcEngine();
        configureVideo();
        setupLocalVideo();
        joinChannel();
    }

    /**
     * On failure it shows a toast, closes the screen and rethrows as a RuntimeException carrying
     * the stack trace, so setupCall goes no further.
     */
    private void createRtcEngine() {
        try {
            rtcEngine = RtcEngine.create(this, getString(R.string.agora_app_id), rtcEventHandler);
        }catch (Exception e){
            CommonUtils.showToast(this, "加入房间失败");
            closeActivity();
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    // 打开个人档案
    @Event(R.id.rl_audiocall_info)
    private void openSelfProfile(View v){
        // With no partner record there is no uid to open.
        if (video == null)
            return;
        Bundle bundle=new Bundle();
        bundle.putString("uid", video.getUid());
        openActivityWithBundle(Mine_SelfActivity.class,bundle);
    }

    private void joinChannel() {
        // Joins with an empty token and empty optional info, using the partner's room id as the
        // channel and localUid as the numeric uid. The return code is only logged.
        LogUtils.info("mRtcEventHandler","joinChannel="+rtcEngine.joinChannel("", video.getRoom_id(),"", Integer.valueOf(localUid)));
        rtcEngine.setEnableSpeakerphone(true);
        rtcEngine.setAudioProfile(4, 3);
        rtcEngine.enableFaceDetection(true);

        // beautyEnabled is false here, so this call turns beauty on.
        toggleBeauty();
    }

    private void leaveChannel() {

        // Cleared first, so layout toggles stop even if the engine is null.
        partnerJoined = false;

        if (rtcEngine != null)
            rtcEngine.leaveChannel();
    }

    // 隐藏收到礼物信息
    @Event(R.id.img_voice_left_xin)
    private void hideMessageBubble(View v) {
        // Hiding happens regardless; the two flags from the last message decide whether the rose
        // list, the rose page, both or neither opens.
        voiceLeftLayout.setVisibility(View.INVISIBLE);

        if (fromPartner)
            ServerApi.openRoseList(this, true);

        if (toSelf)
            ServerApi.openRoseActivity(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Event(R.id.ll_luping)
    private void onScreenRecordClick(View v) {
        requestScreenCapture();
    }

    private void toggleBeauty() {
        // Flips the flag and then applies it. While beauty is on, the button shows the close icon,
        // which is the action a tap would take.
        beautyEnabled = !beautyEnabled;
        rtcEngine.setBeautyEffectOptions(beautyEnabled,
                new BeautyOptions(1, 0.5f, 0.5f, 0.5f));
        int res = beautyEnabled ? R.mipmap.call_btn_beauty_close : R.mipmap.call_btn_beauty_open;
        beautyButton.setImageResource(res);
    }

    // 设置礼物图标
    private void setRoseIcon(ImageView img, String content) {
        // "999" is checked before "99" because any text containing 999 also contains 99. For
        // example, "999" gives rose3, "99 roses" gives rose2 and "9" gives rose1.
        if (content.contains("999"))
            img.setImageResource(R.mipmap.massage_img_rose3);
        else if (content.contains("99"))
            img.setImageResource(R.mipmap.massage_img_rose2);
        else
            img.setImageResource(R.mipmap.massage_img_rose1);
    }


    /**
     * Removes the canvas's renderer view from its parent and returns that parent. It returns null
     * when the canvas is null or the view is not attached.
     */
    private ViewGroup detachCanvasView(VideoCanvas canvas) {
        if (canvas != null) {
            ViewParent parent = canvas.view.getParent();
            if (parent != null) {
                View sv = canvas.view;
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(sv);
                return viewGroup;
            }
        }
        return null;
    }


    /**
     * Callbacks run on the engine's thread. Most of them only log and call super; the two that
     * touch views post to the UI thread.
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            LogUtils.info("mRtcEventHandler","onConnectionStateChanged state:"+state+"  reason:"+reason);
            super.onConnectionStateChanged(state, reason);
        }

        @Override
        public void onError(int err) {
            LogUtils.info("mRtcEventHandler","onError err:"+err);
            super.onError(err);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            LogUtils.info("mRtcEventHandler","onJoinChannelSuccess uid:"+uid+"  channel:"+channel+" elapsed:"+elapsed);
            super.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            LogUtils.info("mRtcEventHandler","onRejoinChannelSuccess stats:"+stats.toString());
            super.onLeaveChannel(stats);
        }

        @Override
        public void onLocalUserRegistered(int uid, String userAccount) {
            LogUtils.info("mRtcEventHandler","Registered uid:"+uid+"  userAccount:"+userAccount);
            super.onLocalUserRegistered(uid, userAccount);
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            LogUtils.info("mRtcEventHandler","onRejoinChannelSuccess uid:"+uid+"  channel:"+channel+" elapsed:"+elapsed);
            super.onRejoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
            LogUtils.info("mRtcEventHandler","onStreamMessageError uid:"+uid+" streamId:"+streamId+" error:"+error+" missed:"+missed+" cached:"+cached);
            super.onStreamMessageError(uid, streamId, error, missed, cached);
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            LogUtils.info("mRtcEventHandler","onUserJoined uid:"+uid+"  elapsed:"+elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set on the UI thread together with the renderer, so a click handler never
                    // sees partnerJoined true without the remote view.
                    partnerJoined = true;
                    setupRemoteVideo(uid);
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LogUtils.info("mRtcEventHandler","onUserOffline uid:"+uid+"  reason:"+reason);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skipped when the screen is already exiting. Otherwise the partner leaving
                    // stops the timer and ends the call.
                    if (!isExiting){
                        partnerJoined = false;
                        timeText.stopCountdown(false);
                        exitApp();
                    }
                }
            });
        }

        @Override
        public void onWarning(int warn) {
            LogUtils.info("mRtcEventHandler","onWarning warn:"+warn);
            super.onWarning(warn);
        }
    };

    private void setupLocalVideo() {
        // Only one local renderer is ever attached.
        if (localCanvas != null) return;
        SurfaceView view = RtcEngine.CreateRendererView(getBaseContext());
        myVideoFrame.addView(view);
        // Places this surface above other SurfaceViews in the window, so the preview is not
        // covered by another video surface.
        view.setZOrderMediaOverlay(true);
        localCanvas = new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, Integer.valueOf(localUid));
        rtcEngine.setupLocalVideo(localCanvas);
    }
    // 设置远程视频
    private void setupRemoteVideo(int uid) {
        // Only the first remote uid gets a renderer.
        if (remoteCanvas != null) return;
            SurfaceView view = RtcEngine.CreateRendererView(getBaseContext());
            // Tapping the remote video switches between split and full-screen layouts.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleVideoLayout();
                }
            });
            partnerVideoFrame.addView(view);
            view.setZOrderMediaOverlay(true);
            remoteCanvas = new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid);
            rtcEngine.setupRemoteVideo(remoteCanvas);
            // The top background is hidden once the partner's video is visible.
            topBackgroundImage.setVisibility(View.INVISIBLE);
            partnerVideoFrame.setVisibility(View.VISIBLE);
    }

    private void configureVideo() {
        // Video must be enabled before the encoder setup; the settings are 640x360 at 15 fps,
        // locked to portrait.
        rtcEngine.enableVideo();
        rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_640x360,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        ));
    }

    // 点击视频后切换视频缩放比例
    private void toggleVideoLayout() {
        // Before the partner joins there is nothing to enlarge.
        if (!partnerJoined)
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The mode is chosen by comparing the partner frame's width with the real screen
                // width: narrower means split view, so it expands. On a 1080x2340 screen,
                // expanding sets the container to 1080x2340 with no padding. Shrinking gives h2 =
                // 1080*2/3 = 720, each frame 540x720, and a container height of topOffset + 720.
                int video_w=opponentVideoFrame.getWidth();
                Point outSize = new Point();
                getWindowManager().getDefaultDisplay().getRealSize(outSize);
                int w = outSize.x;
                int h = outSize.y;
                if (video_w < w){
                    // 大界面
                    ConstraintLayout.LayoutParams layoutParams=new ConstraintLayout.LayoutParams(w, h);
                    videoContainer.setPadding(0, 0, 0, 0);
                    videoContainer.setLayoutParams(layoutParams);

                    LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(w, h);
                    opponentVideoFrame.setLayoutParams(params1);
                    // 小窗口
                    LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(1, 1);
                    localVideoFrame.setLayoutParams(params2);
                    // 隐藏展开按钮
                    expandImage.setVisibility(View.GONE);
                    // 显示上半背景
                    topBackgroundImage.setVisibility(View.VISIBLE);

                    // Consumes every touch, which locks the scroll view while the video fills the
                    // screen.
                    scrollView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                } else {
                    // 小界面
                    int h2=w*2/3;
                    int h_all = topOffset + h2;
                    ConstraintLayout.LayoutParams layoutParams=new ConstraintLayout.LayoutParams(w, h_all);
                    videoContainer.setPadding(0, topOffset, 0, 0);
                    videoContainer.setLayoutParams(layoutParams);

                    int w2=w/2;
                    LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(w2, h2);
                    opponentVideoFrame.setLayoutParams(params1);
                    localVideoFrame.setLayoutParams(params1);

                    // 显示展开按钮
                    expandImage.setVisibility(View.VISIBLE);
                    // 隐藏上半背景
                    topBackgroundImage.setVisibility(View.GONE);

                    // Returns false so the scroll view handles touches again in split view.
                    scrollView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Remote audio is unmuted on the bind event and muted on the unbind event below.
     */
    @Subscriber(tag = "TAG_BIND_SERVICE")
    private void onBindServiceEvent(String args){
        rtcEngine.muteAllRemoteAudioStreams(false);
    }
    // 选择图片后提交举报
    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void submitImageReport(String imgs){
        LogUtils.info("",""+"url=" + imgs);
        // A null or empty string means no image was chosen, so no request is sent.
        if (imgs == null || imgs.equals(""))
            return;
        // The report sends the user token, the partner's uid, the fixed title "其他", empty content
        // and the image string.
        RequestParams params = new RequestParams();
        params.put("ucode", getUserToken());
        params.put("uid", video.getUid());
        params.put("title", "其他");
        params.put("content", "");
        params.put("img", imgs);
        new RequestHandler(this, "https://app.example/report", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                // Only what == 0 shows the server's message; other results are silent.
                if (msg.what == 0){
                    String str=msg.getData().getString("msg");
                    CommonUtils.showToast(Home_VideoActivity.this, str);
                }
            }
        });
    }

    @Subscriber(tag = "TAG_TYPE_BLIND_PIPEI_HUDONG")
    private void onBlindChatMessage(ChatMessage msg) {
        // fromPartner is true when the sender is the partner; toSelf is true when the recipient
        // uid equals the partner's uid. Messages that match neither are ignored.
        fromPartner = (msg.getFrom_uid() != null && msg.getFrom_uid().equals(video.getUid()));
        toSelf = (msg.getTo_uid() != null && msg.getTo_uid().equals(video.getUid()));
        if (fromPartner || toSelf) {
            voiceLeftLayout.setVisibility(View.VISIBLE);
            String content = msg.getContent();
            sendContentText.setText(content + " ");
            setRoseIcon(sendRoseImage, content);
            // Two seconds after the bubble appears, the runnable starts a one-second alpha
            // animation and sets the bubble GONE.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(voiceLeftLayout, "alpha", 0f, 1f);
                    animator.setDuration(1000);
                    animator.start();
                    voiceLeftLayout.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    @Subscriber(tag = "TAG_TYPE_BLIND_PIPEI_XUSHI")
    private void onMatchingResume(String args){
        DialogHelper.showExtendTimeDialog(this);
    }
    @Subscriber(tag = "TAG_UNBIND_SERVICE")
    private void onUnbindServiceEvent(String args){
        rtcEngine.muteAllRemoteAudioStreams(true);
    }

    @Event(R.id.btn_call_close)
    private void onCloseClick(View view) {
        exitApp();
    }

    @Event(R.id.btn_meiyan)
    private void onBeautyClick(View view) {
        toggleBeauty();
    }

    @Event(R.id.btn_mute)
    private void onMuteClick(View view) {
        // Flips the flag and then applies it. Before the engine exists, only the icon changes.
        micMuted = !micMuted;
        if (rtcEngine != null)
            rtcEngine.muteLocalAudioStream(micMuted);
        int res = micMuted ? R.mipmap.call_btn_microphone_close : R.mipmap.vcall_btn_microphone_open;
        muteButton.setImageResource(res);
    }

    @Event(R.id.btn_shexiangtou)
    private void onSwitchCameraClick(View view) {
        // Same pattern as mute: the flag and icon always change, and the engine switches only if
        // it exists.
        frontCamera = !frontCamera;
        if (rtcEngine != null)
            rtcEngine.switchCamera();
        int res = frontCamera ? R.mipmap.call_btn_camera_front : R.mipmap.call_btn_camera_back;
        switchCameraButton.setImageResource(res);
    }

    // 打开赠送礼物界面
    @Event(R.id.ll_song)
    private void onSendClick(View v){
        ServerApi.loadSongHuaList(this, video.getUid(), "1");
    }

    // 视频缩放
    @Event(R.id.rl_layout)
    private void onLayoutClick(View v){
        toggleVideoLayout();
    }

    // 释放视频资源
    private void releaseVideo() {
        // Detaches both renderer views and clears both canvases, so the setup methods would attach
        // fresh ones, then ends the call.
        detachCanvasView(localCanvas);
        localCanvas = null;
        detachCanvasView(remoteCanvas);
        remoteCanvas = null;

        exitApp();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void requestScreenCapture() {
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Shows the system capture-consent screen; the answer comes back in onActivityResult.
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // 43 is the code used for the camera and audio request in onCreate. The call starts only
        // after that grant.
        if (requestCode == 43) {
            setupCall();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Cancelled consent and results for other requests are ignored.
        if (resultCode != RESULT_OK || requestCode != REQUEST_SCREEN_CAPTURE) {
            return;
        }

        // Passes the result code and the consent intent to ScreenRecorder as the extras "code" and
        // "data". API 26 and later use startForegroundService.
        Intent data = new Intent(this, ScreenRecorder.class);
        data.putExtra("code", resultCode);
        data.putExtra("data", result);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(data);
        } else {
            startService(data);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The uid falls back to "123" when the stored one is null or empty, and stays "123" when
        // there is no user info.
        UserInfo userInfo=getUserInfo2();
        if (userInfo != null){
            String uid=userInfo.getUid();
            localUid=(uid == null || uid.equals("")) ? "123" : uid;
        }

        // Raised while this screen is open and lowered in onDestroy.
        AppCache.isRefreshing = true;
        Base_PermissionActivity.registerActivity("Blind_VideoActivity", this);
        setLightStatusBar(false);

        if (getIntent().hasExtra("video")) {
            video = (Blind) getIntent().getSerializableExtra("video");

            // Builds the detail line from the non-empty items only. For example, age "25", an
            // empty constellation and emotion "single" give "25 · single".
            nameText.setText(video.getNack_name());
            String artStr = "";
            artStr = joinWithSeparator(video.getAge(), artStr);
            artStr = joinWithSeparator(video.getConstellation(), artStr);
            artStr = joinWithSeparator(video.getEmotion(), artStr);
            detailText.setText(artStr);
            ImageLoader2.getInstance().loadCircleUrl(this, "https://app.example/" + video.getHead_img(), headerImage);

            timeText.setTimeViewListener(new TimeRunTextView.TimeViewListener() {
                @Override
                public void onTick() {

                }

                @Override
                public void onCountdownEnd(boolean over) {
                    if (over){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                exitApp();
                            }
                        });
                    }
                }
            });
            // The seconds value is turned into a string and parsed as a long, so its text must be
            // a plain integer.
            if (video != null && video.getSecond() != null)
                timeText.startCountdown(Long.parseLong(""+video.getSecond()));
            partnerVideoFrame.setVisibility(View.VISIBLE);
            myVideoFrame.setVisibility(View.VISIBLE);
        } else {
            closeActivity();
        }

        // Runs once after the first layout, when widths are known; the listener removes itself
        // first.
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int statusBarHeight = 0;
                // Reads the system status_bar_height dimen, using 60px when it is missing or zero.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }

                if (statusBarHeight < 1)
                    statusBarHeight = 60;
                // The header grows by the status bar height and is padded down, so its content
                // sits below the status bar.
                headerLayout.getLayoutParams().height = headerLayout.getHeight() + statusBarHeight;
                headerLayout.setPadding(0, statusBarHeight, 0, 0);

                int w = videoContainer.getWidth();
                // Uses the header height from this pass plus 40dp plus the status bar. For
                // example, 150 + 120 (density 3) + 72 gives 342, and a container 1080 wide then
                // gets height 720 + 342 = 1062.
                topOffset = headerLayout.getHeight() + dpToPx(40.0F) + statusBarHeight;

                ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
                layoutParams.height = w * 2 / 3 + topOffset;
                videoContainer.setPadding(0, topOffset, 0, 0);

                topBackgroundImage.getLayoutParams().width = w;
                // The background spans the header plus 80dp plus the status bar.
                topBackgroundImage.getLayoutParams().height = headerLayout.getHeight() + dpToPx(80.0F) + statusBarHeight;
            }
        });
        // The grant arrives in onPermissionGranted with code 43.
        this.checkAndRequestPermissions(AppCache.cameraAudioPermissions, 43);
    }

    @Override
    protected void onDestroy() {
        // Leaves the channel before RtcEngine.destroy, stops the countdown, then posts "刷新" to
        // TAG_TYPE_BLIND_CHONGXIN_PIPEI for other subscribers.
        super.onDestroy();
        leaveChannel();
        timeText.stopCountdown(false);
        // Call RtcEngine.destroy() to release engine resource
        RtcEngine.destroy();
        AppCache.isRefreshing = false;
        EventBus.getDefault().post("刷新", "TAG_TYPE_BLIND_CHONGXIN_PIPEI");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: the renderers are released and the call ends instead of the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            releaseVideo();
            exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        inForeground = false;
    }

    boolean resumedBefore = false;
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info("onResume", "onResume");
        // The first resume follows onCreate and is skipped, so media time is reported only when
        // returning to this screen.
        if (resumedBefore){
            LogUtils.info("onResume", "访问接口");
            ServerApi.reportMediaTime(this);
        }
        resumedBefore = true;
        inForeground = true;
    }

    // 用 " · " 把资料项拼在已有文字后面
    private String joinWithSeparator(String content, String str){
        // Null or empty content leaves str unchanged; the first non-empty item gets no separator.
        if (content != null && !content.equals("")){
            if (str != null && !str.equals(""))
                str=str+" · "+content;
            else
                str=content;
        }
        return str;
    }

    // 举报
    @Subscriber(tag = "TAG_TYPE_BLIND_JIETUJUBAO")
    public void onReportVideo(File file) {
        // A null file is ignored. Otherwise the report entry is disabled and the screenshot is
        // uploaded under the "video_report" type.
        if (file != null) {
            reportLayout.setEnabled(false);
            ServerApi.uploadImage(this, file, "video_report");

        }
    }
}
