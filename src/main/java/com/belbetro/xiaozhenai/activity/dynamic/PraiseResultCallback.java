/*
 * Handles the reply to a praise request by updating the shared dongTai, the praise icon and count,
 * the first list row and an EventBus notification. A reply containing 1 counts as praised: count
 * and flag change at once, a one-shot GIF plays, and the rest of the refresh waits in
 * PraiseDelayedUpdate. Any other reply, including null, counts as an un-praise, and everything is
 * refreshed immediately.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.os.Handler;
import android.view.View;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.utils.ResultCallback;

import org.simple.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;

/** 点赞请求完成后的处理逻辑。
 */
class PraiseResultCallback implements ResultCallback<String> {

    final PraiseClickListener listener;
    final View view;

    PraiseResultCallback(PraiseClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onResult(String value) {
        if (value != null && value.contains("1")) {
            // 点赞
            listener.binder.activity.dongTai.setGood1();
            listener.binder.activity.dongTai.setIs_good(1);
            listener.praiseIcon.setImageResource(R.drawable.find_icon_zan_pre);
            // The cast assumes this drawable resource is decoded as a GifDrawable; setLoopCount(1)
            // makes it play once.
            GifDrawable gifDrawable = (GifDrawable)listener.praiseIcon.getDrawable();
            gifDrawable.setLoopCount(1);
            gifDrawable.start();
            // After 1300 ms the delayed update runs on this thread's looper; until then the praise
            // area stays disabled.
            new Handler().postDelayed(new PraiseDelayedUpdate(this), 1300L);
        } else {
            // 取消点赞
            listener.binder.activity.dongTai.setGood2();
            listener.binder.activity.dongTai.setIs_good(0);
            //更新点赞按钮
            view.setEnabled(true);
            //更新点赞计数
            listener.binder.activity.setTextOrHide(listener.praiseCount, "" + listener.binder.activity.dongTai.getGood());
            //更新动态列表
            listener.binder.activity.adapter.notifyItemRangeChanged(0,1);
            EventBus.getDefault().post(listener.binder.activity.dongTai,"TAG_DYNAMIC_DIANZAN_LIEBIAO");
        }
    }
}
