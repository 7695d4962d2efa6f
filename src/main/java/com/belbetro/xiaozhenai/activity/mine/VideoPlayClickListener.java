/*
 * Click handler for a trend's video area. It opens VodPlayerActivity with the bind-time video url
 * under the "url" extra, the same extra Mine_SelfActivity uses for the profile video.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.content.Intent;
import android.view.View;

import com.belbetro.xiaozhenai.activity.other.VodPlayerActivity;
import com.belbetro.xiaozhenai.utils.LogUtil;

class VideoPlayClickListener implements View.OnClickListener {
    final TrendsAdapterListener outer;
    private final  String video;
    VideoPlayClickListener(TrendsAdapterListener outer, String video) {
        this.outer = outer;
        this.video = video;
    }
    public void onClick(View view) {
        LogUtil.info("video", "111111111111111");
        Intent intent = new Intent(outer.activity, VodPlayerActivity.class);
        intent.putExtra("url", video);
        outer.activity.startActivity(intent);
    }
}
