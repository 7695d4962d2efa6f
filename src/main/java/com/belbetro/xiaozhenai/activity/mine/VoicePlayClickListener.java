/*
 * Click handler for a trend's voice row. It logs the trend text and type, then asks MusicPlayer to
 * play the full voice url with the row's animation view. TrendsAdapterListener builds that url and
 * compares it with MusicPlayer.currentPath on rebind to choose the icon.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.view.View;
import android.widget.ImageView;

import com.belbetro.xiaozhenai.entity.DongTai;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.MusicPlayer;

class VoicePlayClickListener implements View.OnClickListener {
    final TrendsAdapterListener outer;
    private final  String text;

    private final  DongTai dongTai;

    private final  String voicePath;

    private final  ImageView iv_donghua;

    VoicePlayClickListener(TrendsAdapterListener outer, String text, DongTai dongTai, String voicePath, ImageView iv_donghua) {
        this.outer = outer;
        this.text = text;
        this.dongTai = dongTai;
        this.voicePath = voicePath;
        this.iv_donghua = iv_donghua;
    }
    public void onClick(View v) {
        LogUtil.info("bofanglujing", "text=" + text + "  Type()=" + dongTai.getType());
        MusicPlayer.play(outer.activity, voicePath, iv_donghua);
    }
}
