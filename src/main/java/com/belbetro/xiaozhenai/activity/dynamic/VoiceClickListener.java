/*
 * Hands a post's full voice address and its animation icon to MusicPlayer.play when the voice
 * block is tapped.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.view.View;
import android.widget.ImageView;

import com.belbetro.xiaozhenai.utils.MusicPlayer;

/** 播放声音的事件处理
 */
class VoiceClickListener implements View.OnClickListener {

    final DetailItemBinder binder;
    final String voicePath;
    final ImageView voiceIcon;

    VoiceClickListener(DetailItemBinder binder, String voicePath, ImageView voiceIcon) {
        this.binder = binder;
        this.voicePath = voicePath;
        this.voiceIcon = voiceIcon;
    }

    @Override
    public void onClick(View view) {
        // The path already includes the server prefix, so it matches the value the binder compares
        // with MusicPlayer.currentPath to pick the icon.
        MusicPlayer.play(binder.activity, voicePath, voiceIcon);
    }
}
