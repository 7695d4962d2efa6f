/*
 * Builds a horizontally scrolling strip of text items that moves itself one pixel at a time once
 * its content is wider than the view. setdata fills the first child, which must be a LinearLayout,
 * with one TextView per string and adds up their natural widths. onMeasure starts a self-reposting
 * runnable when that total exceeds the measured width. Each tick recycles the leading item to the
 * end or appends another full batch when the tail appears. Detaching from the window cancels the
 * loop.
 */
package com.belbetro.xiaozhenai.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.Type;

import java.util.ArrayList;
import java.util.List;

public class DanMu_ScrollView extends HorizontalScrollView {
    int contentWidth = 0;
    /**
     * Must stay declared above itemLayoutParams, since field initializers run in textual order and
     * that field reads this height.
     */
    private int itemHeight = Type.DisplayUtils.dpToPx(35);
    /**
     * Holds the latest strings so the scroll loop can append them again as a new batch.
     */
    List<String> items = new ArrayList<String>();
    /**
     * Used here to post and cancel scrollRunnable on the looper of the thread that constructs the
     * view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Stops onMeasure from posting the loop again on later measure passes.
     */
    boolean scrolling = false;
    Activity activity;
    Runnable scrollRunnable = new Runnable() {
        public void run() {
            scrolling = true;
            DanMu_ScrollView.this.scrollBy(1, 0);
            final LinearLayout container = (LinearLayout) DanMu_ScrollView.this.getChildAt(0);
            if (container.getChildCount() > 0) {
                TextView firstChild = (TextView) container.getChildAt(0);
                // When the first item has fully left the screen, it is recycled to the tail
                // instead of being kept.
                if (!isViewVisible(activity, firstChild)) {
                    // move the scrolled-out first item to the end, keeping the offset via padding
                    container.setPadding(container.getPaddingLeft() + firstChild.getWidth(), 0, 0, 0);
                    // Example: with padding 0 and a 120 px item scrolled off, the padding becomes
                    // 120, so the remaining items keep their on-screen positions after the
                    // removal.
                    container.removeView(firstChild);
                    container.addView(firstChild);
                } else {
                    TextView lastChild = (TextView) container.getChildAt(container.getChildCount() - 1);
                    // Once the last item is on screen, a full copy of items is appended, so the
                    // row never runs out while the first check keeps recycling.
                    if (isViewVisible(activity, lastChild)) {
                        for (int index = 0; index < items.size(); ++index) {
                            TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.barrage_itme, null);
                            tv.setLayoutParams(itemLayoutParams);
                            tv.setText(items.get(index));
                            tv.setBackgroundResource(R.drawable.home_bg_tab2);
                            container.addView(tv);
                        }
                    }
                }
            }
            // One pixel every 5 ms, or at most about 200 px per second. The loop ends only through
            // removeCallbacks.
            handler.postDelayed(scrollRunnable, 5);
        }
    };

    /**
     * getLocalVisibleRect overwrites rect with the target's visible part and returns true if any
     * of it is visible. The screen-sized rect therefore serves only as an output. The target's
     * window y position is stored as its tag.
     */
    public static boolean isViewVisible(Activity activity, View target) {
        Point out = new Point();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getSize(out);
        int screenWidth = out.x, screenHeight = out.y;
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        int target_pos[] = new int[2];
        target.getLocationInWindow(target_pos);
        target.setTag(target_pos[1]);
        if (target.getLocalVisibleRect(rect)) {
            return true;
        }
        return false;
    }

    /**
     * @param context      context对象
     * @param attrs        AttributeSet对象
     * @param defStyleAttr defStyle
     */
    public DanMu_ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param context context对象
     * @param attrs   AttributeSet对象
     */
    public DanMu_ScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context context对象
     */
    public DanMu_ScrollView(Context context) {
        this(context, null);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }


    /**
     * One params object shared by every item: wrap-content width and a fixed 35 dp height in
     * pixels.
     */
    FrameLayout.LayoutParams itemLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.info("lineline", "onDetachedFromWindow");
        handler.removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wid = getMeasuredWidth();
        // Example: items 120, 80 and 100 px wide give contentWidth 300, which starts scrolling in
        // a 250 px wide view.
        if (contentWidth > wid && !scrolling) {
            scrolling = true;
            handler.postDelayed(scrollRunnable, 10);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every touch, so the user cannot drag or fling the strip.
        return true;
    }

    /**
     * Must run before scrolling starts, because the loop inflates items with this activity.
     */
    public void setdata(Activity activity, List<String> strings) {
        this.activity = activity;
        contentWidth = 0;
        LogUtils.info("lineline", "list=" + strings.toString());
        items.clear();
        items.addAll(strings);
        LinearLayout root = (LinearLayout) getChildAt(0);
        root.removeAllViews();
        for (int index = 0; index < items.size(); ++index) {
            TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.barrage_itme, null);
            tv.setLayoutParams(itemLayoutParams);
            tv.setText(items.get(index));
            tv.setBackgroundResource(R.drawable.home_bg_tab2);
            // An UNSPECIFIED spec lets each item report its natural text width.
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            tv.measure(w, h);
            int width = tv.getMeasuredWidth();
            contentWidth += width;
            root.addView(tv);
        }
        LogUtils.info("lineline", "file:kuandu=" + contentWidth);
    }
}
