/*
 * Wraps an activity's window content in this layout and lets a ViewDragHelper drag that content
 * right from the left edge. On release the content settles at either the full width or back at 0,
 * computeScroll advances that settling frame by frame, and when the content's left edge reaches
 * the width the activity finishes with no exit animation. Touches reach the helper through
 * onInterceptTouchEvent and onTouchEvent. attachToActivity must run before any drag can capture
 * the content.
 */
package com.belbetro.xiaozhenai.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * 右滑返回: attachToActivity 把页面内容包进本布局, 从左边缘向右拖过三分之一宽度(或快速甩动)时关闭页面,
 * 否则内容弹回原处
 */
public class SwipeBackLayout extends FrameLayout {
    private Activity activity;
    private View content;
    private final ViewDragHelper dragHelper;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the wrapped content is captured, and only when the pointer went down at the
                // left edge.
                return child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                if (content != null) {
                    // captureChildView bypasses tryCaptureView, so a drag starting at the edge
                    // picks up the content directly.
                    dragHelper.captureChildView(content, pointerId);
                }
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between its home position and one full width to the right; it
                // never moves left.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range tells ViewDragHelper that horizontal dragging is possible,
                // which it needs before it will start a drag over clickable children.
                return getWidth();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // Example: in a 1080px layout, letting go with the left edge past 360px closes; a
                // fast fling to the right, above eight times the helper's minimum fling speed,
                // closes from any point.
                boolean close = child.getLeft() > getWidth() / 3 || xvel > dragHelper.getMinVelocity() * 8;
                // settleCapturedViewAt only starts the animation; invalidate makes computeScroll
                // run to advance it.
                dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Fires once the drag or settle puts the content at the full width; isFinishing
                // keeps finish from running again as further position changes arrive.
                if (left >= getWidth() && activity != null && !activity.isFinishing()) {
                    activity.finish();
                    // Called right after finish, it replaces the exit animation with none, since
                    // the page has already slid away.
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /** 在 setContentView 之后调用: 页面的内容移进本布局, 本布局放进窗口 */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The decor's first child, the window's root content, moves into this layout and this
        // layout takes its place in the decor, so touches on the page pass through here first.
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture once the helper holds
        // it.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the content one step; while it returns true another frame
        // is requested.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
