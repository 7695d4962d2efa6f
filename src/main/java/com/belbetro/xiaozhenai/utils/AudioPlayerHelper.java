/*
 * Plays one voice message at a time from a URL through a single shared MediaPlayer kept in static
 * state, and swaps the tapped message's icon between a playing animation and an idle image. A
 * play() call on the current URL toggles between pause and resume. A play() call on a new URL
 * stops and releases the old player, records the icon, side and URL, then prepares and starts a
 * fresh player on a background thread. Completion clears currentUrl, so the next tap on that
 * message starts over with a new player.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.belbetro.xiaozhenai.R;

import pl.droidsonroids.gif.GifDrawable;

public class AudioPlayerHelper {
    /**
     * Current player; it is replaced for each new URL and set to null by stop().
     */
    public static MediaPlayer player;
    public static boolean paused;
    /**
     * URL of the message being played or paused; empty means none, so the next tap always starts
     * new playback.
     */
    public static String currentUrl = "";
    static ImageView voiceIcon;
    static Activity activity;
    /**
     * 1 selects the left-side icons and 2 the right-side ones; any other value leaves the icon
     * image unchanged.
     */
    static int side;

    static void onPlayerPrepared() {
        showPlayingIcon();
    }

    static void onPlaybackCompleted() {
        showIdleIcon();
    }

    /**
     * Errors such as a null icon or a drawable that is not a GIF are swallowed, so an icon update
     * never interrupts playback.
     */
    private static void showPlayingIcon() {
        try {
            if(side==1){
                voiceIcon.setImageResource(R.drawable.message_icon_yuyin_play_left);
            }else if(side==2){
                voiceIcon.setImageResource(R.drawable.message_icon_yuyin_play_right);
            }
            ((GifDrawable) voiceIcon.getDrawable()).start();
        }catch (Exception e){
        }
    }

    public static void pause() {
        if (player != null && player.isPlaying()) {
            showIdleIcon();
            player.pause();
            paused = true;
        }
    }

    public static void play(Activity mactivity,String url, ImageView icon,int side) {
        activity = mactivity;
        // currentUrl is cleared on completion, on stop and on prepare errors, so a match means
        // this player is still playing or paused.
        if (url.equals(currentUrl)) {
            if (player.isPlaying()) {
                pause();
            } else {
                resume();
            }
        }else{
            // Stopping first resets the previous message's icon while voiceIcon and side still
            // refer to that message.
            stop();
            AudioPlayerHelper.side = side;
            currentUrl = url;
            voiceIcon = icon;
            // Held in a final local so the worker thread configures this player even if a later
            // play() replaces the static field.
            final MediaPlayer mp = new MediaPlayer();
            player = mp;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                currentUrl = "";
                                onPlaybackCompleted();
                            }
                        });
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                onPlayerPrepared();
                            }
                        });
                        mp.setDataSource(url);
                        // prepare() blocks until the source is loaded, which is why setup runs on
                        // a worker thread rather than the caller's.
                        mp.prepare();
                        mp.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A later play() may already own the shared state; clearing currentUrl for
                        // it would break that message's pause and resume toggle.
                        if (player == mp) {
                            currentUrl = "";
                        }
                    }

                }
            }).start();
        }


    }
    public static void stop() {
        currentUrl = "";
        // Reset so resume() does nothing until a new player is actually paused.
        paused = false;
        if (voiceIcon != null) {
            showIdleIcon();
        }
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            // Releases the native player; nulling the field makes pause() and resume() no-ops
            // until the next play().
            player.release();
            player = null;
        }
        voiceIcon = null;
    }
    public static void resume() {
        if (player != null && paused) {
            showPlayingIcon();
            player.start();
            paused = false;
        }
    }
    private static void showIdleIcon() {
        try {
            if(side==1){
                voiceIcon.setImageResource(R.drawable.message_icon_yuyin_left);
            }else if(side==2){
                voiceIcon.setImageResource(R.drawable.message_icon_yuyin_right);
            }
        }catch (Exception e){
        }
    }


}
