/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): the app calls a variant of it (a clear
 * callback, an option key, an inline time picker) that no registry serves. One wheel column: lists
 * its items, the middle one between two divider lines is the selected item; dragging, flinging or
 * tapping an item scrolls it, and the wheel reports the item it settles on.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows seven rows, each 1.6 times the text size tall (the size is in dp, 18 by default), and
 * keeps the scroll position in scrollOffset, which equals i times itemHeight when item i is
 * centred. A drag moves scrollOffset once the finger passes the touch slop. On release, a fast
 * drag flings the OverScroller, while a slow drag or a cancel settles to the nearest item, and a
 * tap scrolls by the number of rows between the tap and the centre. computeScroll drives both
 * animations, and a finished fling is followed by a settle. onSettled then wraps or clamps the row
 * to an index, snaps to it and calls the listener only when the index changed. setCurrentItem and
 * setItems select an item without any callback.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 7;
    private static final float LINE_SPACING_MULTIPLIER = 1.6f;
    private static final int STATE_IDLE = 0, STATE_FLING = 1, STATE_SETTLING = 2;

    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop, minFlingVelocity, maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private List<String> items = new ArrayList<>();
    private String label;
    private boolean centerLabel = true;
    private boolean cyclic;
    private float itemHeight;
    /** 滚动位置：第 i 项居中时为 i * itemHeight */
    private float scrollOffset;
    private int selectedItem;
    private int state = STATE_IDLE;
    private float downY, lastY;
    private boolean dragging;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        super(context);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintDivider.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        setTextSize(18);
    }

    /** 文字大小（dp） */
    public void setTextSize(float size) {
        float px = getResources().getDisplayMetrics().density * size;
        paintOuter.setTextSize(px);
        paintCenter.setTextSize(px);
        itemHeight = px * LINE_SPACING_MULTIPLIER;
        scrollOffset = selectedItem * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setTextColorCenter(int color) {
        paintCenter.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        paintOuter.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        paintDivider.setColor(color);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** 单位标签；centerLabel 为 true 时只画在选中项旁边，否则每项都带 */
    public void setLabel(String label, boolean centerLabel) {
        this.label = label;
        this.centerLabel = centerLabel;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> newItems) {
        items = newItems != null ? newItems : new ArrayList<String>();
        setCurrentItem(selectedItem);
        requestLayout();
    }

    public int getItemsCount() {
        return items.size();
    }

    /** 直接选中一项（不回调） */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        state = STATE_IDLE;
        selectedItem = Math.max(0, Math.min(index, items.size() - 1));
        scrollOffset = selectedItem * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    private String textOf(int index) {
        String text = items.get(index);
        return label != null && !centerLabel ? text + label : text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (int i = 0; i < items.size(); i++) {
            widest = Math.max(widest, paintCenter.measureText(textOf(i)));
        }
        if (label != null && centerLabel) {
            widest += 2 * paintCenter.measureText(label);
        }
        int wantedWidth = (int) (widest + itemHeight) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        Paint.FontMetrics metrics = paintCenter.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        int size = items.size();
        if (size > 0 && itemHeight > 0) {
            int first = (int) Math.floor(scrollOffset / itemHeight) - VISIBLE_ITEMS / 2 - 1;
            int last = first + VISIBLE_ITEMS + 2;
            for (int pos = first; pos <= last; pos++) {
                int index = cyclic ? ((pos % size) + size) % size : pos;
                if (index < 0 || index >= size) {
                    continue;
                }
                float y = centerY + pos * itemHeight - scrollOffset;
                boolean inCenter = Math.abs(y - centerY) < itemHeight / 2f;
                canvas.drawText(textOf(index), centerX, y + baselineShift, inCenter ? paintCenter : paintOuter);
            }
            if (label != null && centerLabel) {
                float textWidth = paintCenter.measureText(items.get(selectedItem));
                Paint.Align align = paintCenter.getTextAlign();
                paintCenter.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, centerX + textWidth / 2f + paintCenter.getTextSize() / 6f, centerY + baselineShift, paintCenter);
                paintCenter.setTextAlign(align);
            }
        }
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, paintDivider);
        canvas.drawLine(0, bottom, getWidth(), bottom, paintDivider);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                state = STATE_IDLE;
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollOffset = clampOffset(scrollOffset + lastY - y);
                    invalidate();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(-velocity);
                    } else {
                        settle();
                    }
                } else {
                    // 点了上下某一项：滚到那一项
                    int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    scrollTo(Math.round(scrollOffset / itemHeight) + steps);
                    performClick();
                }
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                recycleTracker();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private float clampOffset(float offset) {
        if (cyclic) {
            return offset;
        }
        return Math.max(0, Math.min(offset, (items.size() - 1) * itemHeight));
    }

    private void fling(float velocity) {
        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
        int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((items.size() - 1) * itemHeight);
        scroller.fling(0, (int) scrollOffset, 0, (int) velocity, 0, 0, min, max);
        state = STATE_FLING;
        postInvalidateOnAnimation();
    }

    /** 滚到最近的一项 */
    private void settle() {
        scrollTo(Math.round(scrollOffset / itemHeight));
    }

    private void scrollTo(int position) {
        if (!cyclic) {
            position = Math.max(0, Math.min(position, items.size() - 1));
        }
        int target = (int) (position * itemHeight);
        int start = (int) scrollOffset;
        if (start == target) {
            scrollOffset = target;
            onSettled();
            return;
        }
        scroller.startScroll(0, start, 0, target - start, 250);
        state = STATE_SETTLING;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (state == STATE_IDLE) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (state == STATE_FLING) {
            settle();
        } else {
            scrollOffset = scroller.getFinalY();
            onSettled();
        }
    }

    private void onSettled() {
        state = STATE_IDLE;
        int size = items.size();
        int position = Math.round(scrollOffset / itemHeight);
        int index = cyclic ? ((position % size) + size) % size : Math.max(0, Math.min(position, size - 1));
        scrollOffset = index * itemHeight;
        invalidate();
        if (index != selectedItem) {
            selectedItem = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }
}
