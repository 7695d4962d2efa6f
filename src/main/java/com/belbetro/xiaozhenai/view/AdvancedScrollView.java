/*
 * Lets a vertical wheel picker inside a ScrollView keep vertical drags while it can still scroll,
 * and hands the drag to the ScrollView once it cannot. onInterceptTouchEvent finds and caches the
 * first WheelView below this view and records the down point. On each move it compares the offset
 * with the touch slop before deciding who gets the gesture.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.bigkoo.pickerview.view.WheelView;

/**
 * 功能描述：控制ScrollView滚轮冲突问题
 */
public class AdvancedScrollView extends ScrollView {

    private WheelView wheelView;
    private float downX, downY;//记录Down事件的坐标
    /**
     * Set from the system's scaled touch slop; movement at or below it is not treated as a drag.
     */
    private int touchSlop;//表示能够识别的最小滑动距离

    public AdvancedScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Searches depth-first in child order and returns the first match, or null when the tree holds
     * no WheelView.
     */
    private WheelView findWheelView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            // Log the class name of each child for debugging
            Log.i("AdvancedScrollView", "Child " + i + " is an instance of: " + childView.getClass().getSimpleName());

            // Check if the current child is a WheelView
            if (childView instanceof WheelView) {
                return (WheelView) childView;
            }
            // If the current child is a ViewGroup, recursively search for WheelView
            if (childView instanceof ViewGroup) {
                WheelView result = findWheelView((ViewGroup) childView);
                if (result != null) {
                    return result;
                }
            }
        }
        // If no WheelView is found, return null
        return null;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //寻找到选择器控件
        if (wheelView == null) {
            // The search is lazy because children are not attached at construction. When nothing
            // is found, it repeats on every event.
            wheelView = findWheelView(this);
        }
        Log.i("AdvancedScrollView", "111111111111111111111111111111111111111111");

        float moveX, moveY, deltaX, deltaY;
        moveX = ev.getX();
        moveY = ev.getY();
        switch (ev.getAction()) {
            //按下事件
            case MotionEvent.ACTION_DOWN:
                downX = moveX;
                downY = moveY;
                break;
            //滑动
            case MotionEvent.ACTION_MOVE:
                deltaX = moveX - downX;
                deltaY = moveY - downY;
                //判断如果是选择器滚动的则拦截事件
                if ((Math.abs(deltaY) > touchSlop || Math.abs(deltaX) > touchSlop) && wheelView != null) {
                    if (Math.abs(deltaY) > Math.abs(deltaX)) {
                        // A downward drag (deltaY > 0) asks whether the wheel can still scroll up,
                        // which is the negative direction. The gesture is taken only when the
                        // wheel is at its limit. Returning here also skips the ScrollView's own
                        // intercept logic for this move.
                        return !wheelView.canScrollVertically((int) -deltaY);
                    }
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
