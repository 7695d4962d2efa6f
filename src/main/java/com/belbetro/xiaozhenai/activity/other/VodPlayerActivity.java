/*
 * Plays one video from the intent's "url" extra on a SurfaceView and exposes the player through
 * the MediaController.MediaPlayerControl methods. onCreate registers the surface callback and
 * calls playVideo, which shows a loading dialog and prepares a MediaPlayer asynchronously.
 * onPrepared then sets prepared, sizes the surface, its container and the pause button to the
 * display, and closes the dialog. Every control method checks isInPlaybackState, so calls made
 * before preparation or after release do nothing or return defaults, and an early seek is kept in
 * pendingSeek. The surface callback attaches the display when the surface appears and pauses
 * playback when it goes away.
 */
package com.belbetro.xiaozhenai.activity.other;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.MediaController;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.utils.LogUtils;

import java.io.IOException;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_skin)
public class VodPlayerActivity extends Base_ActionBarActivity implements MediaController.MediaPlayerControl {
    Uri videoUri;
    SurfaceView surfaceView;
    ImageButton pauseButton;
    FrameLayout surfaceContainer;
    private MediaPlayer mediaPlayer;
    private Uri sourceUri;

    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    /**
     * A value of -1 means unknown; getDuration fills it in once the player is prepared.
     */
    private int cachedDuration = -1;
    /**
     * Holds a seek target in milliseconds while the player is unprepared; 0 means no request.
     */
    private int pendingSeek;
    /**
     * Holds the latest percentage reported by the buffering listener.
     */
    private int bufferPercent;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();

        setContentView(R.layout.activity_skin);

        // Uri.parse needs a non-null string, so the activity expects a "url" extra.
        videoUri = Uri.parse(getIntent().getStringExtra("url"));

        surfaceView = (SurfaceView) findViewById(R.id.videoview);
        surfaceView.getHolder().addCallback(surfaceCallback);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceContainer = (FrameLayout) findViewById(R.id.videoSurfaceContainer);
        pauseButton = (ImageButton) findViewById(R.id.pause);
        // Any touch on the container toggles between playing and paused. Returning false leaves
        // the event unconsumed.
        surfaceContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
                return false;
            }
        });
        playVideo(this, videoUri);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses a prepared player and shows the pause button.
        pause();
        resumed = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Frees the native player after the dialog is closed. mediaPlayer is then null, so every
        // control method becomes inert.
        releaseMediaPlayer();
    }

    @Override
    public void start() {
        LogUtils.info("onPrepared", "播放");
        // Calls made before preparation are ignored; playback is then begun from surfaceChanged or
        // surfaceCreated.
        if (isInPlaybackState()) {
            paused = false;
            pauseButton.setVisibility(View.GONE);
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        LogUtils.info("onPrepared", "暂停");
        if (isInPlaybackState()) {
            paused = true;
            pauseButton.setVisibility(View.VISIBLE);
            mediaPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            // The duration is read from the player once and then cached. For example, a 90 s clip
            // returns 90000 on the first call and the cached 90000 on later calls.
            if (cachedDuration > 0) {
                return cachedDuration;
            }
            cachedDuration = mediaPlayer.getDuration();
            return cachedDuration;
        }
        // We shouldn't cache the duration if the player
        // is not prepared.
        cachedDuration = -1;
        return cachedDuration;

    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int pos) {
        // A seek made before preparation is stored and applied by applyPendingSeek when the
        // surface changes after preparation. A later call overwrites an earlier one.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(pos);
        } else {
            pendingSeek = pos;
        }
    }

    @Override
    public boolean isPlaying() {
        if (isInPlaybackState()) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        if (isInPlaybackState()) {
            return bufferPercent;
        }
        return 0;
    }

    @Override
    public boolean canPause() {
        // Pausing and seeking in both directions are reported as always allowed.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Returning 0 reports no audio session to the controller.
        return 0;
    }

    private boolean isInPlaybackState() {
        // The player counts as usable only when it exists and onPrepared has run. Release nulls
        // mediaPlayer without clearing prepared, so the null check is what disables the controls
        // afterwards.
        return mediaPlayer != null && prepared;
    }

    /**
     * Applies a seek requested before the player was prepared
     */
    private void applyPendingSeek() {
        // A stored target of 0 is treated as no request, which matches playback starting at the
        // beginning anyway.
        if (pendingSeek != 0) {
            mediaPlayer.seekTo(pendingSeek);
            pendingSeek = 0;
        }
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            // Once the player is prepared, a size or format change applies any stored seek and
            // resumes the player directly. Unlike start(), this does not touch the pause button or
            // the paused flag.
            if (mediaPlayer != null && prepared) {
                applyPendingSeek();
                mediaPlayer.start();

            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            LogUtils.info("onPrepared", "surfaceCreated");
            surfaceHolder = holder;
            // Only the view's own surface is used, and only when a player exists; a player created
            // before the surface existed had no display attached.
            if (surfaceView != null && holder == surfaceView.getHolder() && mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
                // Seeking to the current position makes the player draw the frame at that point
                // onto the new surface.
                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                // start() does nothing until onPrepared has set prepared.
                start();
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Dropping the holder means a later initPlayer attaches no display, and pausing stops
            // playback to the vanished surface.
            surfaceHolder = null;
            pause();
        }
    };

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            // reset and release free the native player, and nulling the field makes
            // isInPlaybackState false.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    boolean paused = false;
    boolean resumed = false;

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    private void initPlayer() {
        // Initialize
        prepared = false;
        mediaPlayer = new MediaPlayer();
        try {
            // Set source
            mediaPlayer.setDataSource(this, sourceUri);
            // surfaceHolder is null if the surface has not been created yet; in that case
            // surfaceCreated attaches it later.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音频流
            mediaPlayer.setScreenOnWhilePlaying(true);// 播放时保持屏幕常亮
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
            // If the source cannot be set, prepareAsync is never reached, so onPrepared will not
            // arrive for this player; the loading dialog is closed here instead.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

        }
        // Lay out the views once the MediaPlayer is prepared
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                int vWidth = mp.getVideoWidth();
                int vHeight = mp.getVideoHeight();
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                // 竖屏宽高比例
                float pp = Math.max((float) vWidth / (float) display.getWidth(),
                        (float) vHeight / (float) display.getHeight());
                vWidth = (int) Math.ceil((float) vWidth / pp);
                vHeight = (int) Math.ceil((float) vHeight / pp);

                // 设置宽高等比例，以竖屏的宽为准
                LogUtils.info("initStartPlayer", "vWidth=" + vWidth);
                LogUtils.info("initStartPlayer", "vWidth2=" + display.getWidth());
                // The surface takes the full display width and the fitted height, centred in its
                // container.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(display.getWidth(),
                        vHeight);
                // 居中显示
                params.gravity = Gravity.CENTER;
                surfaceView.setLayoutParams(params);

                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(dp2px(50), dp2px(50));
                params2.gravity = Gravity.CENTER;
                pauseButton.setLayoutParams(params2);
                // The container is the display width wide and 16/9 of the fitted width high; with
                // vWidth = 1080 its height is 1080 * 16 / 9 = 1920.
                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(display.getWidth(),
                        vWidth * 16 / 9);
                params3.gravity = Gravity.CENTER;
                surfaceContainer.setLayoutParams(params3);
                // Preparation is done, so the loading dialog shown by playVideo is closed here.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

            }
        });
        // When the video file ends, pause the player
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the file the player is paused, which shows the pause button; a
                // later tap calls start() again.
                pause();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;

            }
        });

    }

    public void playVideo(Context context, Uri uri) {
        // The dialog is shown before preparation so that it covers the whole asynchronous load.
        showLoadingDialog(context);
        sourceUri = uri;
        // A new source starts without any stored seek.
        pendingSeek = 0;
        LogUtils.info("onPrepared",
                "111111111111111111111111");
        initPlayer();
        surfaceView.requestLayout();
        surfaceView.invalidate();
    }

    public void showLoadingDialog(Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.dialog_loading, null);
            ImageView img_loading = (ImageView) v.findViewById(R.id.img_loading);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim
                    .ani_loading);
            img_loading.setAnimation(animation);
            TextView msg = (TextView) v.findViewById(R.id.msg);
            msg.setText("努力加载中…");
            // The dialog can be cancelled with the back key but not by touching outside it.
            loadingDialog = new Dialog(context, R.style.CustomDialog);

            loadingDialog.setContentView(v);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);

            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // On the first back press the dialog is cancelled, which leads to
                    // onLoadingCancel. Returning false lets default key handling run as well.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        dialog.cancel();
                    }
                    return false;
                }
            });
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onLoadingCancel();
                }
            });
            loadingDialog.show();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /** 加载中按返回取消: 停止播放并关闭 */
    private void onLoadingCancel() {
        // Cancelling the load releases the player and closes the activity.
        releaseMediaPlayer();
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event, both down and up, finishes the activity before normal dispatch
        // continues; onDestroy then releases the player.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            LogUtils.info("onPrepared",
                    "KEYCODE_BACK");
            finish();
        }

        return super.dispatchKeyEvent(event);
    }

}
