/*
 * Shows a list of texts as labels in one row. Each label's background cycles through three
 * drawables by position, static labels are spaced 20 dp apart, and the scroll loop ticks every
 * 1200 ms. setSentenceList sends message 1, which either starts scrollRunnable for three or more
 * texts or places all texts at once. Each message 0 then builds one sliding label from the text at
 * index at the moment the message is handled. The animated argument lets a same-group refresh swap
 * the list without restarting the loop, and setnoList clears everything while keeping the group
 * key.
 */
package com.belbetro.xiaozhenai.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕streamer
 */
public class BarrageView_self extends FrameLayout {
    //行高
    private int rowHeight = Type.DisplayUtils.dpToPx(35);
    //容器宽度
    private int containerWidth;
    //弹幕文本宽度
    private int textWidth;
    //布局参数
    private LayoutParams layoutParams;
    private Handler handler = new Handler() {
        @SuppressLint("InflateParams")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Reads index at handle time, so a list swapped in between is checked here. An
                    // out-of-range index leaves this message without a label and without advancing
                    // index.
                    if (sentences == null || sentences.size() <= index) {
                        return;
                    }
                    final TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.barrage_itme, null);
                    initMeasure(textView);
                    textView.setLayoutParams(layoutParams);
                    // On first use initMeasure sets its own background. styleRow runs after it, so
                    // the position-based background wins.
                    float itemY = styleRow(textView, index);
                    textView.setY(itemY);
                    // getWidth() is still 0 here, so the label starts exactly at the right edge.
                    textView.setX(containerWidth + textView.getWidth());
                    textView.setText(sentences.get(index));
                    addView(textView);
                    LogUtils.info("onDetachedFromWindow", "1111111111111111111111111111");
                    // Slides linearly to -containerWidth over 8 s, covering twice the container
                    // width, and the listener then removes the label.
                    final ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(textView, "translationX", -containerWidth);
                    translateAnimator.setDuration(8000);
                    //动画结束后移除弹幕
                    translateAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            translateAnimator.cancel();
                            textView.clearAnimation();
                            removeView(textView);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    translateAnimator.setInterpolator(null);
                    translateAnimator.start();
                    // Wraps to 0 after the last text, e.g. 3 texts give 0, 1, 2, 0.
                    if (index == sentences.size() - 1) {
                        index = 0;
                    } else {
                        index++;
                    }
                    break;
                }
                case 1:
                    //缓存数据 开启循环滚动模式
                    if (sentences.size() >= 3) {
                        index = 0;
                        running = true;
                        // Clearing first keeps a single loop alive when message 1 arrives again.
                        handler.removeCallbacks(scrollRunnable);
                        handler.post(scrollRunnable);
                        //缓存数据 静态展示模式
                    } else {
                        handler.removeCallbacks(scrollRunnable);
                        running = false;
                        int leftMargin = 0;
                        for (int i = 0; i < sentences.size(); i++) {
                            final TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.barrage_itme, null);
                            initMeasure(textView);
                            textView.setLayoutParams(layoutParams);
                            // The text is set before measuring, so the measured natural width
                            // belongs to this label.
                            textView.setText(sentences.get(i));
                            float itemY = styleRow(textView, i);
                            textView.setY(itemY);
                            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            textView.measure(widthSpec, heightSpec);
                            final int measuredWidth = textView.getMeasuredWidth();
                            textView.setX(leftMargin);
                            // The next label starts after this one's natural width plus the 20 dp
                            // gap. For example, if that gap comes to 60 px, widths of 120 and 90
                            // put labels at x = 0 and 180.
                            leftMargin += measuredWidth + Type.DisplayUtils.dpToPx(20);
                            addView(textView);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    public int index = 0;
    private List<String> sentences = new ArrayList<>();
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Continues while index is at most the list size; message 0 does its own stricter
            // check before reading the list.
            if (index <= sentences.size()) {
                handler.sendEmptyMessage(0);
                //如果是全局循环展示最后一个
                if (index == sentences.size() - 1) {
                    // Both branches reschedule after 1200 ms, so the last text gets no extra
                    // pause.
                    handler.postDelayed(this, 1200);
                } else {
                    handler.postDelayed(this, 1200);
                }
            } else {
                handler.removeCallbacks(scrollRunnable);
            }
        }
    };

    private void initMeasure(TextView view) {
        //首次使用时测量文本宽度并创建布局参数
        if (textWidth == 0) {
            view.setText("天下第一");
            view.setBackgroundResource(R.drawable.home_bg_tab3);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            textWidth = view.getMeasuredWidth();
            layoutParams = new LayoutParams(textWidth, rowHeight);
        }
    }

    private float styleRow(TextView textView, int index) {
        // The position modulo 3 picks the background, e.g. index 4 uses tab2. The returned y
        // offset is the same 10 dp for every position.
        switch (index % 3) {
            case 0:
                textView.setBackgroundResource(R.drawable.home_bg_tab1);
                break;
            case 1:
                textView.setBackgroundResource(R.drawable.home_bg_tab2);
                break;
            case 2:
                textView.setBackgroundResource(R.drawable.home_bg_tab3);
                break;
        }
        return Type.DisplayUtils.dpToPx(10);
    }

    String groupKey = "原始uid";//弹幕组key

    boolean running = false;

    public BarrageView_self(@NonNull Context context) {
        super(context);
    }

    public BarrageView_self(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDetachedFromWindow() {
        //在view从父布局移除的时候，停止handler中的滚动任务
        super.onDetachedFromWindow();
        LogUtils.info("onDetachedFromWindow", "onDetachedFromWindow");
        handler.removeCallbacks(scrollRunnable);
        // With running cleared, the next setSentenceList, even for the same group, rebuilds
        // through message 1.
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private static boolean needsRefresh = false;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() != 0) {
            containerWidth = getWidth();
        }
        // needsRefresh is static, shared by all instances of this class.
        if (needsRefresh) {
            needsRefresh = false;
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 填进视图的文字列表
     */
    public void setSentenceList(List<String> sentences, String newGroupKey, int animated) {
        if (sentences == null) {
            removeAllViews();
            // null clears the labels and stops the loop, leaving the stored list and key
            // unchanged.
            handler.removeCallbacks(scrollRunnable);
            return;
        }
        boolean same = false;
        if (groupKey != null && !groupKey.equals("") && newGroupKey != null && !newGroupKey.equals("")) {
            same = groupKey.equals(newGroupKey);
        }
        //如果循环滚动还在进行时来了同一组的刷新
        //如果进来的列表size大于等于3个，那重新开始滚动
        //如果小于3个，那走静态显示
        if (running && same) {
            // Same group while scrolling: the list is swapped in place and labels on screen stay.
            // With animated == 1 the loop restarts after 500 ms; otherwise the loop already posted
            // keeps its timing and reads the new list on its next tick.
            groupKey = newGroupKey;
            this.sentences = sentences;
            if (this.sentences.size() >= 3) {
                // Clamping matters even when the loop is not restarted, because a loop that is
                // still running reads index on its next tick.
                if (index >= this.sentences.size()) {
                    index = 0;
                }
                LogUtils.info("onDetachedFromWindow", "1");
                //仅在animated为1时重新开始滚动
                if (animated == 1) {
                    running = true;
                    handler.removeCallbacks(scrollRunnable);
                    //抛个延迟任务
                    handler.postDelayed(scrollRunnable, 500);
                }
            } else {
                removeAllViews();
                LogUtils.info("onDetachedFromWindow", "2");
                handler.sendEmptyMessage(1);
            }
        } else {
            removeAllViews();
            groupKey = newGroupKey;
            this.sentences = sentences;
            LogUtils.info("onDetachedFromWindow", "3");
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Clears the list, stops the scroll loop and removes all items, keeping the given key
     * for later group comparisons.
     */
    public void setnoList(String newGroupKey) {
        // The key is kept, so a later call with the same key still compares equal. running is
        // false, though, so that call takes the rebuild path.
        groupKey = newGroupKey;
        sentences = new ArrayList<>();
        handler.removeCallbacks(scrollRunnable);
        running = false;
        removeAllViews();
    }

}
