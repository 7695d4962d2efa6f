/*
 * Shows a list of short texts as labels in a single row. setSentenceList stores the list and a
 * group key, then sends message 1 to the handler. With three or more texts the handler starts
 * scrollRunnable, which each second sends a message 0 carrying the current text; each such message
 * creates a label that slides right to left and is removed at the end. With fewer than three, the
 * texts are laid out side by side without motion. The handler, the runnable and the public methods
 * share index, running, containerWidth and the layout params.
 */
package com.belbetro.xiaozhenai.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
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

public class BarrageView extends FrameLayout {
    //行高
    private int rowHeight = Type.DisplayUtils.dpToPx(35);
    //容器宽度
    private int containerWidth;
    //弹幕文本宽度
    private int textWidth;
    //布局参数
    private LayoutParams layoutParams;
    /**
     * Created without a looper argument, so it binds to the thread that constructs the view,
     * normally the UI thread. All view work in handleMessage therefore runs there.
     */
    private Handler handler = new Handler() {
        @SuppressLint("InflateParams")
        @Override
        public void handleMessage(Message msg) {
            String sentence = null;
            switch (msg.what) {
                //0：弹幕文本复用，滚动显示式
                case 0:
                    // The text travels in the message and was captured when scrollRunnable fired,
                    // so it is the text at index at send time.
                    sentence = (String) msg.getData().getSerializable("barrage");
                    // 加载布局
                    final TextView tv_barrage = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.barrage_itme, null);
                    //初始化文本色值背景与宽度
                    initMeasure(tv_barrage);
                    tv_barrage.setLayoutParams(layoutParams);
                    tv_barrage.setBackgroundResource(R.drawable.home_bg_tab3);
                    tv_barrage.setY(Type.DisplayUtils.dpToPx(10));
                    // The new view has not been laid out yet, so getWidth() is 0 and the label
                    // starts at x = containerWidth, just past the right edge.
                    tv_barrage.setX(containerWidth + tv_barrage.getWidth());
                    tv_barrage.setText(sentence);
                    addView(tv_barrage);
                    // Animates from the current translation to -containerWidth, a distance of
                    // twice the container width, e.g. from 720 to -720 on a 720 px container. The
                    // null interpolator below makes the motion linear over 8 s.
                    final ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(tv_barrage, "translationX", -containerWidth);
                    translateAnimator.setDuration(8000);
                    //动画结束后移除弹幕
                    translateAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            translateAnimator.cancel();
                            tv_barrage.clearAnimation();
                            // Each label is removed when its animation ends. At one label per
                            // second and 8 s each, about eight labels are on screen at once.
                            removeView(tv_barrage);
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
                    // Advances cyclically, e.g. with 4 texts: 0, 1, 2, 3, 0.
                    if (index == sentences.size() - 1) {
                        index = 0;
                    } else {
                        index++;
                    }
                    break;
                //1：弹幕初始化显示
                case 1:
                    //缓存数据 开启循环滚动模式
                    if (sentences.size() >= 3) {
                        // Three texts is the threshold between scrolling mode and static mode.
                        index = 0;
                        running=true;
                        // Removing the runnable first keeps a single loop when message 1 arrives
                        // while a loop is still posted.
                        handler.removeCallbacks(scrollRunnable);
                        handler.post(scrollRunnable);
                        //缓存数据 静态展示模式
                    } else {
                        handler.removeCallbacks(scrollRunnable);
                        running=false;
                        int leftMargin = 0;
                        for (int i = 0; i < sentences.size(); i++) {
                            @SuppressLint("InflateParams") final TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.barrage_itme, null);
                            initMeasure(textView);
                            textView.setLayoutParams(layoutParams);
                            textView.setBackgroundResource(R.drawable.home_bg_tab3);
                            textView.setText(sentences.get(i));
                            textView.setY(Type.DisplayUtils.dpToPx(10));
                            // Unspecified specs give the text's natural width, which sets where
                            // the next label starts. The label itself keeps the shared fixed width
                            // from layoutParams. For example, natural widths of 120 and 90 put
                            // labels at x = 0 and 120.
                            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            textView.measure(widthSpec, heightSpec);
                            final int measuredWidth = textView.getMeasuredWidth();
                            textView.setX(leftMargin);
                            leftMargin += measuredWidth;
                            addView(textView);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Each view keeps its own index and list.
     */
    public int index = 0;
    private List<String> sentences = new ArrayList<>();
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops when the list has shrunk below the current index, e.g. index 4 after a swap to
            // a 3-item list.
            if (index >= sentences.size()) {
                handler.removeCallbacks(scrollRunnable);
                return;
            }
            Message message = new Message();
            Bundle data = new Bundle();
            data.putSerializable("barrage", sentences.get(index));
            message.what = 0;
            message.setData(data);
            handler.sendMessage(message);
            // Reschedules itself every 1000 ms; the loop ends only through removeCallbacks or the
            // index check above.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Measures a fixed sample text only once. Its width and the 35 dp row height become the layout
     * params shared by every label, so all labels have the same size whatever their text.
     */
    private void initMeasure(TextView view) {
        //首次使用时测量文本宽度并创建布局参数
        if (textWidth == 0) {
            view.setText("天下第一");
            view.setBackgroundResource(R.drawable.home_bg_tab3);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            textWidth = view.getMeasuredWidth();
            LogUtils.info("lineline", "measuredWidth=" + textWidth);
            layoutParams = new LayoutParams(textWidth, rowHeight);
        }
    }

    String groupKey = "原始uid";//弹幕组key

    boolean running = false;

    public BarrageView(@NonNull Context context) {
        super(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * needsRefresh is static, so one flag is shared by every BarrageView, and the first view to
     * lay out after it is set consumes it.
     */
    private void flushPendingRefresh() {
        if (needsRefresh) {
            needsRefresh = false;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        //在view从父布局移除的时候，停止handler中的滚动任务
        super.onDetachedFromWindow();
        // Stops only the posted loop; labels already on screen keep animating until their
        // animators end.
        handler.removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private static boolean needsRefresh = false;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A zero width during an early pass leaves the last known width in place.
        if (getWidth() != 0) {
            containerWidth = getWidth();
        }
        flushPendingRefresh();
    }

    /**
     * 填进视图的文字列表
     */
    public void setSentenceList(List<String> sentences, String newGroupKey) {
        // null clears the labels and returns without changing the stored list or key.
        if (sentences == null) {
            removeAllViews();
            return;
        }
        boolean same = false;
        // Keys count as the same group only when both are non-empty and equal.
        if (groupKey != null && !groupKey.equals("") && newGroupKey != null && !newGroupKey.equals("")) {
            same = groupKey.equals(newGroupKey);
        }
        //如果循环滚动还在进行时来了同一组的刷新
        //如果进来的列表size大于等于3个，那延迟后继续滚动
        //如果小于3个，那走静态显示
        if (running && same) {
            // Same group while scrolling: labels already on screen are kept, and the loop restarts
            // after 500 ms from the clamped index. A list shorter than three drops to static mode
            // through message 1.
            groupKey = newGroupKey;
            this.sentences = sentences;
            if (this.sentences.size() >= 3) {
                if (index >= this.sentences.size()) {
                    index = 0;
                }
                running=true;
                //抛个延迟任务
                handler.removeCallbacks(scrollRunnable);
                handler.postDelayed(scrollRunnable, 500);
            } else {
                removeAllViews();
                handler.sendEmptyMessage(1);
            }
        } else {
            removeAllViews();
            groupKey = newGroupKey;
            this.sentences = sentences;
            handler.sendEmptyMessage(1);
        }
    }

}
