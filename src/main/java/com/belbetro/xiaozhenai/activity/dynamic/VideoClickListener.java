/*
 * Starts VodPlayerActivity for a post's video when the video block is tapped.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.content.Intent;
import android.view.View;

import com.belbetro.xiaozhenai.activity.other.VodPlayerActivity;

import com.belbetro.xiaozhenai.activity.other.VodPlayerActivity;

/** 点击播放视频
 */
class VideoClickListener implements View.OnClickListener {

    final DetailItemBinder binder;
    final String videoUrl;

    VideoClickListener(DetailItemBinder binder, String videoUrl) {
        this.binder = binder;
        this.videoUrl = videoUrl;
    }

    @Override
    public void onClick(View view) {
        // The url extra is the raw video value from dongTai, without the server prefix that images
        // and voice get.
        binder.activity.startActivity(new Intent(binder.activity, VodPlayerActivity.class)
                .putExtra("url", videoUrl));
    }
}
