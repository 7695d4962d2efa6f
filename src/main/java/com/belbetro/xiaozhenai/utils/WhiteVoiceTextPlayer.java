/*
 * Single-clip voice playback with its own static state, showing a white recording drawable while
 * playing. playWithText() toggles pause/resume for the current path, or releases and loads a new
 * path on a background thread where prepare() blocks. A TextView, if given, shows one of three
 * prompts chosen by the STATUS_ constants. A load or start failure is handed to the calling
 * Activity's UI thread, where release() tears the player down if it is still current.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;

public class WhiteVoiceTextPlayer {
    public static String currentPath = "";
    static ImageView currentIcon;
    static Activity activity;
    public static MediaPlayer mediaPlayer;
    public static boolean paused;
    /**
     * Replaced on every playWithText call. play() passes null, so later label updates are skipped
     * until a view is supplied again.
     */
    static TextView statusText;

    // 播放状态常量
    public static final int STATUS_PLAY = 1;    // 点击播放
    public static final int STATUS_PAUSE = 2;   // 点击暂停
    public static final int STATUS_RECORD = 3;  // 点击录制

    static void updateStatus(int newStatus) {

        setStatusText(newStatus);
    }



    /**
     * Ignores calls when no status view is set, and ignores values other than the three constants.
     */
    private static void setStatusText(int status) {
        if (statusText != null) {
            switch (status) {
                case STATUS_PLAY:
                    statusText.setText("点击播放");
                    break;
                case STATUS_PAUSE:
                    statusText.setText("点击暂停");
                    break;
                case STATUS_RECORD:
                    statusText.setText("点击录制");
                    break;
            }
        }
    }

    /**
     * pause() leaves currentPath set, so tapping the same path again resumes it. The label returns
     * to the play prompt.
     */
    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            ImageLoader2.getInstance().loadResourceNoPlaceholder(activity, R.drawable.voice_icon, currentIcon);
            setStatusText(STATUS_PLAY);
            mediaPlayer.pause();
            paused = true;
        }
    }

    public static void play(Activity activity, String path, ImageView icon) {
        playWithText(activity, path, icon, null);
    }

    public static void playWithText(Activity activity, String path, ImageView icon, TextView statusView) {
        WhiteVoiceTextPlayer.activity = activity;
        WhiteVoiceTextPlayer.statusText = statusView;

        // Same path toggles. A player still preparing is not playing and not paused, so neither
        // branch changes it.
        if (path.equals(currentPath)) {
            if (mediaPlayer.isPlaying()) {
                pause();
            } else {
                resume();
            }
        } else {
            release();
            currentPath = path;
            currentIcon = icon;
            mediaPlayer = new MediaPlayer();
            // The field is set first, then captured in a final local so the thread and listeners
            // keep this instance after a later swap.
            final MediaPlayer player = mediaPlayer;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Clears the path so the next tap on this clip reloads it. Resets
                                // the icon that is current at completion.
                                currentPath = "";
                                ImageLoader2.getInstance().loadResourceNoPlaceholder(WhiteVoiceTextPlayer.activity, R.drawable.voice_icon, currentIcon);
                                updateStatus(STATUS_PLAY);
                            }
                        });

                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Label turns to the pause prompt. If currentIcon was cleared
                                // before this point, the player is released instead of showing the
                                // white drawable.
                                updateStatus(STATUS_PAUSE);
                                if (currentIcon != null) {
                                    ImageLoader2.getInstance().loadResourceNoPlaceholder(WhiteVoiceTextPlayer.activity, R.drawable.yuyinluzhizhong_white, currentIcon);
                                } else {
                                    release();
                                }
                            }
                        });

                        player.setDataSource(path);
                        player.prepare();
                        player.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // activity here is this call's parameter, which shadows the static field.
                        // Cleanup runs on its UI thread and releases only if no newer play() has
                        // replaced mediaPlayer.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mediaPlayer == player) {
                                    release();
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Restores the idle icon even with no player. The play prompt and release run only when a
     * player exists, then all playback state is reset.
     */
    public static void release() {
        currentPath = "";
        paused = false;
        ImageLoader2.getInstance().loadResourceNoPlaceholder(activity, R.drawable.voice_icon, currentIcon);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            setStatusText(STATUS_PLAY);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentIcon = null;
    }


    /**
     * Acts only after pause(), restoring the white recording drawable and the pause prompt before
     * starting.
     */
    public static void resume() {
        if (mediaPlayer != null && paused) {
            ImageLoader2.getInstance().loadResourceNoPlaceholder(activity, R.drawable.yuyinluzhizhong_white, currentIcon);
            setStatusText(STATUS_PAUSE);
            mediaPlayer.start();
            paused = false;
        }
    }
}
