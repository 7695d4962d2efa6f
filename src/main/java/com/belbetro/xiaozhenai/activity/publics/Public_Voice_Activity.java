/*
 * Runs the screen where a user records, previews, uploads or deletes a voice clip, and fetches a
 * sample text to read for one of two voice types. An integer state drives the single play button:
 * idle asks for audio permission, and the grant starts an MP3Recorder plus a one-second Timer.
 * Recording ends on a tap or at the Handler's time limit, a recorded clip plays from the local
 * file, and a clip already on the server plays from its remote URL. The timer thread bumps
 * counters and posts to a main-thread Handler, which updates the seconds label, while resetView
 * returns counters and controls to idle.
 */
package com.belbetro.xiaozhenai.activity.publics;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.czt.mp3recorder.MP3Recorder;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.AppUiHelper;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.StringResultCallback;
import com.belbetro.xiaozhenai.utils.WhiteVoiceTextPlayer;
import com.belbetro.xiaozhenai.view.RoundProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout and every view and click handler in the class are bound through these xUtils
 * annotations rather than findViewById or listeners.
 */
@ContentView(R.layout.activity_mine_voice)
public class Public_Voice_Activity extends Base_ActionBarActivity {
    @ViewInject(R.id.rl_title_bg)
    private View titleBarBg;

    @ViewInject(R.id.ll_right)
    private View rightLayout;


    @ViewInject(R.id.iv_vip)
    private View vipIcon;
    @ViewInject(R.id.voice_bg_left)
    private View voiceBgLeft;
    @ViewInject(R.id.tv_ziyou)
    private TextView freeTab;
    /**
     * Selects voice type 1, which also refetches the sample text through switchType.
     */
    @Event(R.id.tv_ziyou)
    private void onFreeTabClick(View view){
        switchType(1);
    }


    @ViewInject(R.id.iv_svip)
    private View svipIcon;
    @ViewInject(R.id.voice_bg_right)
    private View voiceBgRight;
    @ViewInject(R.id.tv_aiqing)
    private TextView loveTab;
    /**
     * Selects voice type 2, which also refetches the sample text through switchType.
     */
    @Event(R.id.tv_aiqing)
    private void onLoveTabClick(View view){
        switchType(2);
    }

    @ViewInject(R.id.roundProgressBar)
    RoundProgressBar progressBar;

    @ViewInject(R.id.tv_voice_time)TextView timeText;
    @ViewInject(R.id.tv_voice_tip)TextView tipText;
    @ViewInject(R.id.tvshenghe)View reviewText;
    // state: 0 idle, 1 recording, 2 recorded, 3 existing voice on the server
    @Event(R.id.iv_play)
    private void onPlayClick(View view){
        switch (state){
            case 0:
                // Recording does not start here; it begins in onPermissionGranted when request
                // code 33 comes back, so both places must use the same code.
                requestPermissionsCompat(AppUiHelper.audioPermissions, 33);
                break;
            case 1:
                // A tap during recording ends it early through the same path the 60-second limit
                // uses.
                stopRecording();
                break;
            case 2:
                WhiteVoiceTextPlayer.playWithText(this, voicePath, stateIcon, tipText);
                break;
            case 3:
                LogUtils.info("dispatchTouchEvent","APIConfig.base+getUserInfo().getVoice()=https://api.voiceapp.example/"+getUserInfo2().getVoice());
                // An uploaded clip is streamed from the base URL plus the voice path from user
                // info; onCreate only sets state 3 after checking that user info is non-null.
                WhiteVoiceTextPlayer.playWithText(this, "https://api.voiceapp.example/"+getUserInfo2().getVoice(), stateIcon, tipText);
                break;
        }
    }
    @ViewInject(R.id.tv_voice_end)ImageView stateIcon;
    @ViewInject(R.id.iv_tijiao)ImageView submitIcon;
    @ViewInject(R.id.iv_fanhui)ImageView backIcon;

    @ViewInject(R.id.ll_change)View changeLayout;
    @ViewInject(R.id.tv_content)TextView contentText;

    @Event(R.id.iv_fanhui)
    private void onBackClick(View view){
        closeActivity();
    }
    @Event(R.id.iv_chongxuanze)
    private void onResetClick(View view){
        // Playback is released before resetView puts the button back to idle.
        WhiteVoiceTextPlayer.release();
        resetView();
    }
    @Event(R.id.iv_tijiao)
    private void onSubmitClick(View view){
        WhiteVoiceTextPlayer.release();
        // The play icon returns to the default voice image before the upload starts.
        Glide.with(Public_Voice_Activity.this).load(R.drawable.voice_icon).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(stateIcon);

        final Dialog progressDialog = DialogHelper.createProgressDialog(this, null, false);
        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        // If the file cannot be opened, the exception is only printed and the request still goes
        // out without a voice part.
        try {
            params.put("voice", new File(voicePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // voiceTime counts timer ticks, so a recording stopped after five ticks sends "5".
        params.add("voice_time", ""+voiceTime);
        new RequestHandler(this, "https://api.voiceapp.example/upVoiceUrl", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                Bundle data = msg.getData();
                try {
                    // Any exception from dismiss is swallowed so the result below is still
                    // handled.
                    progressDialog.dismiss();
                } catch (Exception e) {

                }
                // Code 0 is success and 10006 carries a server message; any other code leaves the
                // screen unchanged.
                switch (msg.what) {
                    case 0:
                        //更新用户信息
                        ServerApi.loadMyInfo(Public_Voice_Activity.this);
                        // After a successful upload the back and submit buttons hide while the
                        // review marker and the right-hand layout appear; state stays at 2.
                        backIcon.setVisibility(View.GONE);
                        submitIcon.setVisibility(View.GONE);
                        reviewText.setVisibility(View.VISIBLE);
                        rightLayout.setVisibility(View.VISIBLE);
                        progress = 0;
                        progressBar.setProgress(progress);
                        break;
                    case 10006:
                        String des = data.getString("msg");
                        CommonUtils.showToast(Public_Voice_Activity.this, des);
                        break;
                }
            }
        });
    }
    @Event(R.id.ll_huanyibatch)
    private void onRefreshTextClick(View view){
        loadVoiceText();
    }
    @Event(R.id.tv_delete)
    private void onDeleteClick(View view){
        // The delete button is disabled before the dialog opens and is handed to the dialog
        // helper.
        view.setEnabled(false);
        DialogHelper.confirmDelete(this, view, new StringResultCallback() {
            @Override
            public void onResult(String result) {
                // This branch only clears the screen locally and sends no request.
                WhiteVoiceTextPlayer.release();
                state=0;
                rightLayout.setVisibility(View.GONE);
                reviewText.setVisibility(View.GONE);
                resetView();
            }
            @Override
            public void onCancel() {
                WhiteVoiceTextPlayer.release();
                state=0;
                rightLayout.setVisibility(View.GONE);
                reviewText.setVisibility(View.GONE);
                // This branch sends the delete request, and on any response code reloads user info
                // and resets the view.
                RequestParams params = new RequestParams();
                params.add("ucode", getUserToken());
                new RequestHandler(Public_Voice_Activity.this, "https://api.voiceapp.example/delUserVoice", params, new RequestHandler.MessageListener() {
                    @Override
                    public void deliver(Message msg) {
                        ServerApi.loadMyInfo(Public_Voice_Activity.this);
                        resetView();
                    }
                });
            }
        });
    }


    /**
     * Seconds since recording began, fed to the round progress bar; zeroed by resetView and after
     * a successful upload.
     */
    private int progress = 0;
    /**
     * Main-thread counter that drives the seconds label and the recording limit.
     */
    private int elapsedSeconds = 0;
    /**
     * Created as an activity field, so handleMessage runs on the main thread; the timer posts what
     * 0 once per tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Ticks 1 to 60 raise the label from 1s to 60s; the 61st tick finds 60, which is
                // not below 60, and stops recording.
                if (elapsedSeconds < 60) {
                    elapsedSeconds++;
                    timeText.setText(elapsedSeconds + "s");
                } else {
                    // 达到60秒，停止定时器
                    if (recordTimer != null) {
                        recordTimer.cancel();
                        recordTimer = null;
                    }
                    stopRecording();
                }
            }
        }
    };
    /**
     * Built once in onCreate for the fixed voicePath, so every recording in this screen writes to
     * the same file.
     */
    MP3Recorder recorder;
    Timer  recordTimer;
    /**
     * Shared by the tap and the time limit; the null check makes the timer cancel harmless when
     * the Handler has already cancelled it.
     */
    private void stopRecording(){
        recorder.stop();
        state = 2;
        tipText.setText("点击试听");
        backIcon.setVisibility(View.VISIBLE);
        submitIcon.setVisibility(View.VISIBLE);
        Glide.with(Public_Voice_Activity.this).load(R.drawable.voice_icon).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(stateIcon);

        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }
    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        if(requestCode == 33){
            state=1;
            timeText.setText("0s");
            tipText.setText("结束录制");
            Glide.with(Public_Voice_Activity.this).load(R.drawable.yuyinluzhizhong_white).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(stateIcon);

            //            记录时长
            // 创建定时器来更新进度条
            recordTimer = new Timer();
            // The first tick fires one second after scheduling and then every second on the
            // timer's own thread, which is why the label update goes through the Handler.
            recordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    voiceTime++;
                    progress++;
                    handler.sendEmptyMessage(0);
                    progressBar.setProgress(progress);

                }
            }, 1000, 1000);
//            录制
            try {
                // The timer is already running, so if start throws, it is cancelled and the
                // screen is reset.
                recorder.start();
            } catch (IOException e) {
                e.printStackTrace();
                if (recordTimer != null) {
                    recordTimer.cancel();
                    recordTimer = null;
                }
                // Ticks already queued are dropped so the label does not advance after the reset.
                handler.removeMessages(0);
                resetView();
            }

        }
    }


    /**
     * Any type other than 1 gets the type 2 layout.
     */
    public void switchType(int type) {
        voiceType = type;
        int padding = dpToPx(12);
        if(type ==1){
            voiceBgLeft.setVisibility(View.VISIBLE);
            voiceBgRight.setVisibility(View.INVISIBLE);
            freeTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            loveTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            vipIcon.setVisibility(View.VISIBLE);
            svipIcon.setVisibility(View.INVISIBLE);
            contentText.setPadding(padding,padding,padding,padding);
            // For type 2 this layout is not shown here but when its text arrives in loadVoiceText.
            changeLayout.setVisibility(View.GONE);
        }else{
            voiceBgLeft.setVisibility(View.INVISIBLE);
            voiceBgRight.setVisibility(View.VISIBLE);
            loveTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            freeTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            svipIcon.setVisibility(View.VISIBLE);
            vipIcon.setVisibility(View.INVISIBLE);
            // Type 2 keeps 50dp of bottom padding instead of 12dp.
            contentText.setPadding(padding,padding,padding,dpToPx(50));
        }
        loadVoiceText();
    }
    /**
     * Stays 0 until onCreate calls switchType(1).
     */
    int voiceType=0;
    // Loads the sample text to read for the selected voice type
    private void loadVoiceText() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        params.add("type",voiceType+"");
        // Captured so the response can be matched against the tab selected when it arrives.
        final int requestType = voiceType;
        new RequestHandler(Public_Voice_Activity.this, "https://api.voiceapp.example/voiceText", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 0:
                        String des = data.getString("data");
                        LogUtils.info("dispatchTouchEvent","data="+des);
                        // A response for a tab that is no longer selected is dropped, so the
                        // text is shown only under the tab it was requested for.
                        if (requestType != voiceType) break;
                        switch (voiceType){
                            case 1:
                                contentText.setText(des+"");
                                // The 66 alpha byte makes this the same color as type 2 at about
                                // 40 percent opacity.
                                contentText.setTextColor(Color.parseColor("#660b0721"));
                                break;
                            case 2:
                                if(!changeLayout.isShown()) changeLayout.setVisibility(View.VISIBLE);
                                // Type 2 text is indented with two full-width spaces.
                                contentText.setText("　　"+des);
                                contentText.setTextColor(Color.parseColor("#0B0721"));
                                break;
                        }
                        break;
                    case 10006:
                        des = data.getString("msg");
                        CommonUtils.showToast(Public_Voice_Activity.this, des);
                        break;
                }
            }
        });
    }
    /**
     * Leaves the timer and the recorder untouched, so callers stop those first, as the
     * start-failure path and stopRecording do.
     */
    public void resetView(){
        timeText.setText("0s");
        tipText.setText("点击开始录音，最短3秒哦～");
        backIcon.setVisibility(View.GONE);
        submitIcon.setVisibility(View.GONE);
        Glide.with(Public_Voice_Activity.this).load(R.drawable.voice_icon).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(stateIcon);
        state=0;
        progress = 0;
        progressBar.setProgress(progress);
        voiceTime = 0;
        elapsedSeconds = 0;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        setLightStatusBar(true);
        adjustViewForStatusBar(titleBarBg, 4);

        // The parent of the files directory is the app's data directory; the millisecond timestamp
        // gives each opening of the screen a new file name.
        String dir = getApplicationContext().getFilesDir().getParent();
        String voiceName = System.currentTimeMillis() + "voice.mp3";
        voicePath = dir+ File.separator + voiceName;

        File dirFile = new File(dir);
        File voiceFile = new File(dirFile, voiceName);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // An empty file is created up front; a failure here is only printed, and the recorder is
        // still built for the same path.
        if (!voiceFile.isFile()) {
            try {
                voiceFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        recorder = new MP3Recorder(new File(voicePath));
        UserInfo userInfo = getUserInfo2();
        if(userInfo!=null){
            String status = userInfo.getVoice_status();
            LogUtils.info("dispatchTouchEvent","status="+status);
            // A null or empty status means no voice on the server; status 2 additionally shows the
            // review marker.
            if(status!=null && !status.equals("")) {
                rightLayout.setVisibility(View.VISIBLE);
                if(status.equals("2")){
                    reviewText.setVisibility(View.VISIBLE);
                }
                state = 3;
                timeText.setText(userInfo.getVoice_time()+"s");
                tipText.setText("点击播放");
            }
        }
        // Runs after the state setup so the free tab is selected and its text fetched whatever the
        // voice status.
        switchType(1);
    }
    String voicePath;
    int voiceTime = 0;
    int state=0;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is stopped only while it is recording, so leaving from any other state
        // skips the stop.
        if(recorder.isRecording()) recorder.stop();
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        WhiteVoiceTextPlayer.release();
    }

}
