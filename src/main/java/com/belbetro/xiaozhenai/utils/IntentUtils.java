/*
 * Static helpers for pages and list adapters: opening a page with one extra, restarting the
 * location service, filling list footer states, darkening an image while it is pressed, and
 * formatting a rose count. Nothing is stored between calls. Each call works only on the activity,
 * views and beans passed in.
 */
package com.belbetro.xiaozhenai.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.service.LocationService;

/**
 * 页面跳转与列表条目的小工具
 */
public class IntentUtils {

    /** 带一个参数打开页面, 参数为空时不带 */
    public static void startActivity(Activity activity, Class<?> toClass, String key, String value) {
        FormUtils.startActivityWithExtra(activity, toClass, key, value);
    }

    /** 重新定位一次: 定位服务在跑就先停掉再启动, 结果由 LocationService 发出 */
    public static void openLocation(Activity activity) {
        // Stopping a running service before starting it means the start goes to a newly created
        // instance rather than the running one (unless something still binds it), so a fresh
        // location request begins.
        if (CommonUtils2.isServiceRunning(activity, LocationService.class.getName())) {
            activity.stopService(new Intent(activity, LocationService.class));
        }
        activity.startService(new Intent(activity, LocationService.class));
    }

    /** 列表底部的加载/到底/无数据状态 */
    public static void bindFooter(FootBean footBean, ItemViewHolder holder) {
        LoadMoreHelper.showFootState(footBean, holder);
    }

    /** 同上, 列表没有数据时显示给定的图和文字 */
    public static void bindFooter(FootBean footBean, ItemViewHolder holder, int emptyImage, String emptyText) {
        LoadMoreHelper.showFootState(footBean, holder);
        // The given image and text replace the defaults only when the footer text is the no-data
        // message. Loading and end-of-list footers keep their own look.
        if ("暂无数据内容".equals(footBean.getText())) {
            ((ImageView) holder.getView(R.id.iv_no)).setImageResource(emptyImage);
            ((TextView) holder.getView(R.id.tv_no)).setText(emptyText);
        }
    }

    /** 按下时图片变暗, 松开或移出时恢复; 不拦截点击 */
    @SuppressLint("ClickableViewAccessibility")
    public static void addTouchListener(final ImageView imageView) {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        FormUtils.setDarkFilter(imageView);
                        break;
                    case MotionEvent.ACTION_UP:
                    // Cancel also clears the filter, for example when a scrolling parent takes
                    // over the gesture, so the image does not stay dark.
                    case MotionEvent.ACTION_CANCEL:
                        FormUtils.clearFilter(imageView);
                        break;
                }
                // Returning false lets the view's own touch handling run afterwards, and that
                // handling is what delivers its clicks.
                return false;
            }
        });
    }

    /**
     * 玫瑰数量; type "1" 显示为 "玫瑰 · 数量", 其他只显示数量. 数量为空时按 0
     */
    public static void setRoseText(Activity activity, String rose, TextView textView, String type) {
        // A destroyed activity or a missing view makes the call do nothing, so callbacks that
        // arrive after the page closes leave its views alone.
        if (activity == null || activity.isDestroyed() || textView == null) {
            return;
        }
        // The literal "null" also counts as empty. For example, rose "null" with type "1" shows
        // "玫瑰 · 0", and rose "12" with type "2" shows "12".
        String count = (rose == null || rose.equals("") || rose.equals("null")) ? "0" : rose;
        if ("1".equals(type)) {
            textView.setText("玫瑰 · " + count);
        } else {
            textView.setText(count);
        }
    }
}
