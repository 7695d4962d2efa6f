/*
 * Plays one audio path at a time through a single MediaPlayer held in static fields, and flips the
 * tapped ImageView between an idle and a playing icon. play() toggles pause/resume when given the
 * current path. Otherwise it releases the old player and prepares the new one on a background
 * thread, where prepare() blocks. Progress goes out on EventBus under one tag with integer codes:
 * 0 when prepared, 1 on resume, 2 on pause, 3 on completion. release() drops all state and runs
 * before each new file.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.belbetro.xiaozhenai.R;

import org.simple.eventbus.EventBus;

public class MusicPlayer {
    /**
     * Empty means nothing is loaded. play() compares the incoming path against it to choose
     * between toggling and loading a new file; pause, release, completion and a current player's
     * load failure clear it.
     */
    public static String currentPath = "";
    static ImageView currentIcon;
    static Activity activity;
    public static MediaPlayer mediaPlayer;
    /**
     * True only between pause() and the next resume() or release(); resume() does nothing unless
     * it is set.
     */
    public static boolean paused;

    public static void pause() {
        // Clearing the path here means a later play() of the same path takes the new-file branch
        // and starts over from the beginning.
        currentPath = "";
        if (mediaPlayer != null&& mediaPlayer.isPlaying()) {
            try {
                // Icon errors are swallowed so the player still pauses.
                ImageLoader2.getInstance().loadResource(activity, R.drawable.find_icon_yuyin, currentIcon);
            } catch (Exception e) {
            }
            mediaPlayer.pause();
            paused = true;
        }
    }

    public static void play(Activity activity,String path, ImageView icon) {
        // Each call replaces the stored Activity used by all later icon updates.
        MusicPlayer.activity=activity;
        LogUtils.info("bofanglujing", "111111111111111111111111="+path);
        if (path.equals(currentPath)) {
            //暂停与恢复播放

            if (mediaPlayer.isPlaying()) {
                EventBus.getDefault().post(2, "TAG_MUSIC_PLAY_PUSE_Public");
                pause();
            } else {
                EventBus.getDefault().post(1, "TAG_MUSIC_PLAY_PUSE_Public");
                resume();
            }
        } else {
            LogUtils.info("bofanglujing", "3333333333333333=");
            //播放另一个文件
            release();
            currentPath = path;
            currentIcon = icon;
            // A final local, so the thread and its listeners keep working on this instance even if
            // a later play() swaps mediaPlayer.
            final MediaPlayer player = new MediaPlayer();
            mediaPlayer = player;
            // prepare() blocks until the source is loaded, so loading runs off the caller's
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtils.info("bofanglujing", "22222222222222222222=");
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            //监听播放完毕事件
                            @Override
                            public void onCompletion(MediaPlayer mp) {

                                // Clears the path so the same item starts fresh next time. Resets
                                // the icon passed to this call rather than currentIcon.
                                currentPath = "";
                                LogUtils.info("bofanglujing", "播放结束");
                                EventBus.getDefault().post(3, "TAG_MUSIC_PLAY_PUSE_Public");
                                ImageLoader2.getInstance().loadResource(MusicPlayer.activity, R.drawable.find_icon_yuyin, icon);
                            }
                        });

                        //加载完毕后准备播放
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {

                                LogUtils.info("bofanglujing", "播放开始");
                                EventBus.getDefault().post(0, "TAG_MUSIC_PLAY_PUSE_Public");


                                ImageLoader2.getInstance().loadResource(MusicPlayer.activity, R.drawable.find_icon_yuyin_play, icon);
                            }
                        });

                        // Any failure in loading or starting is logged, and currentPath is cleared
                        // so a later play() of the same path loads it again.
                        player.setDataSource(path);
                        player.prepare();
                        player.start();

                    } catch (Exception e) {
                        LogUtils.info("bofanglujing", "999999999999999999999999999999=");
                        // Only the still-current player clears the path, so a failure from a
                        // replaced player leaves the newer one's state alone.
                        if (mediaPlayer == player) {
                            currentPath = "";
                        }
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public static void release() {
        currentPath = "";
        // Restores the idle icon of the previous item before its player is dropped.
        if (currentIcon!=null) {
            try {
                ImageLoader2.getInstance().loadResource(activity, R.drawable.find_icon_yuyin, currentIcon);
            } catch (Exception e) {
            }
        }
        if (mediaPlayer != null) {
            // pause and stop run only while playing; release and nulling run for any existing
            // player.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer=null;
        }
        paused = false;
        currentIcon = null;
    }

    /**
     * Restarts only a player stopped by pause(), switching its icon back to the playing drawable.
     */
    public static void resume() {
        if (mediaPlayer != null && paused) {
            try {
                ImageLoader2.getInstance().loadResource(activity, R.drawable.find_icon_yuyin_play, currentIcon);
            } catch (Exception e) {
            }
            mediaPlayer.start();
            paused = false;
        }
    }

}
