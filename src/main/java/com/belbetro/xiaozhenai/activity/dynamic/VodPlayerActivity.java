/*
 * Plays the video at the address passed in the "url" intent extra on a SurfaceView, with a loading
 * dialog shown until the player is ready. onCreate builds the views, creates a MediaPlayer and
 * posts a task 10 ms later that resets it, sets the source and listeners, and starts asynchronous
 * preparation. When preparation finishes, the prepared listener binds the surface, sets the
 * prepared flag, sizes the views through layoutVideo, dismisses the dialog and starts playback.
 * The prepared flag gates both the tap-to-toggle handler and surface reattachment, and onDestroy
 * stops and releases the player.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.utils.LogUtil;

import java.io.IOException;

public class VodPlayerActivity extends Base_ActionBarActivity {


    //播放地址
    Uri videoUri;

    MediaPlayer mediaPlayer;

    ImageButton pauseButton;

    SurfaceView videoView;

    /**
     * Set to true only in onPrepared and never cleared afterwards; until then, taps on the
     * container are ignored and a newly created surface is not attached.
     */
    boolean prepared = false;

    /**
     * Assigned in showLoadingDialog, and stays null if building the dialog throws first, which is
     * why every dismiss checks for null.
     */
    private Dialog loadingDialog;

    /**
     * Default display read in onCreate; its width and height are the bounds layoutVideo scales the
     * video into.
     */
    private Display display;

    private FrameLayout videoContainer;


    /**
     * Pauses playback when the surface goes away and reattaches a new surface to the prepared
     * player. The player itself is released only in onDestroy.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only a playing player is paused, and the pause button is shown so that the next tap
            // on the container resumes playback.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                pauseButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Before preparation, onPrepared attaches the holder itself, so only a surface created
            // after that point needs to be attached here.
            if (prepared) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {
        }
    };






    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        /**
         * 拦截返回按键事件
         */
        int keyCode = event.getKeyCode();
        // Finishes on every back key event, whether down or up, and still hands the event on to
        // the default dispatch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Fits the video inside the display while keeping its aspect ratio, by dividing both sides by
     * the larger of the two video-to-display ratios. For example, 1920x1080 video on a 1080x1920
     * display gives ratios of about 1.78 and 0.56, so both sides are divided by about 1.78 to give
     * 1080 by about 608. If the player reports 0 for both sides, density is 0, the divisions give
     * NaN, and the casts turn that into 0.
     */
    private void layoutVideo() {
        int vWidth = mediaPlayer.getVideoWidth();
        int vHeight = mediaPlayer.getVideoHeight();

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        float density = Math.max((float) vWidth / (float) display.getWidth(),
                (float) vHeight / (float) display.getHeight());
        vWidth = (int) Math.ceil((float) vWidth / density);
        vHeight = (int) Math.ceil((float) vHeight / density);

        LogUtil.log("initStartPlayer", "vWidth=" + vWidth);
        LogUtil.log("initStartPlayer", "vWidth2=" + display.getWidth() );

        // The surface takes the scaled width and height, centred in the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(vWidth, vHeight);
        layoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(layoutParams);

        // The pause button gets a fixed 50 dp square, converted with dp2px, centred over the
        // video.
        FrameLayout.LayoutParams pauseButtonParams = new FrameLayout.LayoutParams(dp2px(50.0F), dp2px(50.0F));
        pauseButtonParams.gravity = Gravity.CENTER;
        pauseButton.setLayoutParams(pauseButtonParams);

        // The container spans the full display width, and its height is the scaled video width
        // times 16/9 in integer arithmetic, so 1080 gives 1920 whatever the video's own height is.
        FrameLayout.LayoutParams videoContainerParams = new FrameLayout.LayoutParams(display.getWidth(), vWidth * 16 / 9);
        videoContainer.setLayoutParams(videoContainerParams);

    }

    /**
     * Builds a dialog with an animated image and a message. The back key can dismiss it, but a
     * touch outside cannot. Any exception while building or showing it is caught, so playback
     * setup continues without a dialog.
     */
    public void showLoadingDialog() {
        try {
            View divView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
            ImageView img_loading= (ImageView) divView
                    .findViewById(R.id.img_loading);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.ani_loading);
            img_loading.setAnimation(animation);
            TextView msg = (TextView) divView.findViewById(R.id.msg);
            msg.setText("努力加载中……");
            loadingDialog = new Dialog(this, R.style.CustomDialog);
            loadingDialog.setContentView(divView);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Dismisses on the first back press only, since repeats are skipped, and
                    // returns false so the key event is not consumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });

            loadingDialog.show();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * Called from onPrepared, once the player has a display and the views are sized.
     */
    public void startPlayback() {
        mediaPlayer.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading dialog is shown before the content view is set, so it covers the screen
        // while the layout and the player are being built.
        showLoadingDialog();
        barHelper.setup();
        setContentView(R.layout.activity_skin);
        // Expects the caller to supply the stream address as a string extra named "url".
        videoUri=Uri.parse(getIntent().getStringExtra("url"));
        display = getWindowManager().getDefaultDisplay();

        videoContainer = (FrameLayout) findViewById(R.id.videoSurfaceContainer);
        pauseButton = (ImageButton) findViewById(R.id.pause);

        videoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches before preparation are left unhandled. After that, each call toggles
                // between pause and play and keeps the pause button visible exactly while playback
                // is paused.
                if (!prepared) {
                    return false;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    pauseButton.setVisibility(View.VISIBLE);
                } else {
                    mediaPlayer.start();
                    pauseButton.setVisibility(View.GONE);
                }

                return false;
            }
        });


        videoView = (SurfaceView) findViewById(R.id.VideoView);

        // Keeps the screen awake while the video surface is shown.
        videoView.getHolder().setKeepScreenOn(true);
        videoView.getHolder().addCallback(surfaceCallback);

        mediaPlayer = new MediaPlayer();

        // The handler is created on the main thread, so the runnable below runs on the main thread
        // after onCreate returns.
        final Handler mHandler = new Handler();
        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                try {
                    // Puts the player back into its idle state, the only state in which
                    // setDataSource may be called.
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(VodPlayerActivity.this, videoUri);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {

                            // The surface is bound before the flag is set and before playback
                            // starts, so video frames have somewhere to draw from the first frame.
                            mediaPlayer.setDisplay(videoView.getHolder());
                            prepared = true;
                            LogUtil.log("Exception", "onPrepared");
                            // Must run after preparation, because the player reports the video's
                            // width and height only once it has been prepared.
                            layoutVideo();

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }

                            startPlayback();


                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            LogUtil.log("Exception", "onCompletion");

                            // Shows the pause button at the end of playback. A later tap calls
                            // start on the completed player, which plays again from the beginning.
                            pauseButton.setVisibility(View.VISIBLE);
                        }
                    });
                    // An address that cannot be opened fails here once prepareAsync is used.
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // Returning false makes MediaPlayer go on to call the completion
                            // listener, which shows the pause button.
                            return false;
                        }
                    });

                    // Prepared asynchronously, so the UI keeps running while the source is opened.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    // setDataSource failed, so preparation never starts. The dialog is dismissed
                    // so the screen is not blocked, and prepared stays false, so taps have no
                    // effect.
                    e.printStackTrace();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        };
        // Configuration is deferred by 10 ms rather than run inside onCreate.
        mHandler.postDelayed(mUpdateResults, 10L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped only if it is playing and then released, after which it must not
        // be used again.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }
}
