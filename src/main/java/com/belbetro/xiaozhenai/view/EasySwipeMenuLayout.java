/*
 * Moves its children by scrolling itself horizontally. The content covers the layout's bounds, the
 * right menu sits just past the right edge and the left menu just before the left edge, so a
 * positive scrollX reveals the right menu and a negative one the left. onInterceptTouchEvent
 * decides whether a gesture belongs to this layout, onTouchEvent drags within
 * minScroll..maxScroll, and settle animates to open or closed through the Scroller and
 * computeScroll. The static openLayout links instances, so touching another layout closes the one
 * left open.
 */
package com.belbetro.xiaozhenai.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单布局。子View顺序：第1个是内容，第2个是右侧菜单（向左滑出现），可选的第3个是左侧菜单（向右滑出现）。
 * 菜单打开时点内容区域先关闭菜单；同一时间只有一个菜单是打开的。
 */
public class EasySwipeMenuLayout extends ViewGroup {
    /** The layout whose menu is open now, closed when another one is touched. */
    private static EasySwipeMenuLayout openLayout;

    /**
     * Drives the open and close animations; computeScroll reads it on each frame.
     */
    private final Scroller scroller;
    /**
     * The scaled system distance a finger must move horizontally before a swipe counts as a drag.
     */
    private final int touchSlop;
    private boolean canLeftSwipe = true;  // 向左滑，打开右侧菜单
    private boolean canRightSwipe = true; // 向右滑，打开左侧菜单
    /**
     * downX and downY mark where the gesture began, for the slop tests; lastX is the previous move
     * position, for drag increments.
     */
    private float downX, downY, lastX;
    private boolean dragging = false;
    /**
     * Set when a down lands on the content of an open menu; the following up then closes the menu
     * instead of letting a click through.
     */
    private boolean closeOnUp = false;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
        // Turning off a side closes that menu if it is showing now.
        if (!canLeftSwipe && getScrollX() > 0) {
            closeMenu();
        }
    }

    public void setCanRightSwipe(boolean canRightSwipe) {
        this.canRightSwipe = canRightSwipe;
        if (!canRightSwipe && getScrollX() < 0) {
            closeMenu();
        }
    }

    /** Slides the content back over any open menu. */
    public void closeMenu() {
        smoothScrollTo(0);
        // openLayout is cleared only if it points here, so closing an already closed layout does
        // not forget another open one.
        if (openLayout == this) {
            openLayout = null;
        }
    }

    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getRightMenu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private View getLeftMenu() {
        return getChildCount() > 2 ? getChildAt(2) : null;
    }

    private int maxScroll() {
        View menu = getRightMenu();
        // Zero when the side is disabled, absent or GONE, which pins scrolling on that side.
        return canLeftSwipe && menu != null && menu.getVisibility() != GONE ? menu.getMeasuredWidth() : 0;
    }

    private int minScroll() {
        View menu = getLeftMenu();
        return canRightSwipe && menu != null && menu.getVisibility() != GONE ? -menu.getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getContentView();
        if (content == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The content is measured first to find the layout's own size, then measured again at
        // exactly that size.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        // The content fills the layout; the menus keep their own width and take its height.
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // Only the second and third children are measured as menus; any further child is skipped.
        for (int i = 1; i < getChildCount() && i < 3; i++) {
            View menu = getChildAt(i);
            // A fixed layout_width is kept exactly, while match_parent or wrap_content is capped
            // at the layout width.
            int menuWidth = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0,
                    menu.getLayoutParams().width);
            menu.measure(menuWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = getContentView();
        if (content != null) {
            // Positions ignore scroll; menus come into view only through scrollTo.
            content.layout(0, 0, width, height);
        }
        View right = getRightMenu();
        if (right != null) {
            right.layout(width, 0, width + right.getMeasuredWidth(), height);
        }
        View left = getLeftMenu();
        if (left != null) {
            left.layout(-left.getMeasuredWidth(), 0, 0, height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                closeOnUp = false;
                // A touch on any other layout closes the one left open.
                if (openLayout != null && openLayout != this) {
                    openLayout.closeMenu();
                }
                // Catching a moving menu stops it where it is, so the finger takes over.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // With a menu open, a touch on the content only closes the menu.
                int scrollX = getScrollX();
                // With a 200 px right menu fully open on a 1000 px layout, scrollX is 200 and any
                // x below 800 counts as the content.
                if ((scrollX > 0 && ev.getX() < getWidth() - scrollX) || (scrollX < 0 && ev.getX() > -scrollX)) {
                    closeOnUp = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a horizontal move past slop that exceeds the vertical move is taken, and
                // only if a menu can open or one is already open; vertical moves stay with a
                // scrolling parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && (maxScroll() != 0 || minScroll() != 0 || getScrollX() != 0)) {
                    startDrag(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        closeOnUp = false;
        lastX = ev.getX();
        if (getParent() != null) {
            // Keeps a scrolling parent such as a list from taking the gesture back mid-drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Returning true on down keeps the rest of the gesture coming here when no child
                // consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = ev.getX() - downX;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        startDrag(ev);
                    }
                    return true;
                }
                // Finger movement is reversed into scroll: moving left 30 px raises scrollX by 30,
                // clamped to minScroll..maxScroll.
                int target = (int) (getScrollX() - (ev.getX() - lastX));
                scrollTo(Math.max(minScroll(), Math.min(target, maxScroll())), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending a drag snaps open or closed; a plain tap on the content of an open menu
                // only closes it.
                if (dragging) {
                    settle();
                } else if (closeOnUp) {
                    closeMenu();
                }
                dragging = false;
                closeOnUp = false;
                return true;
            default:
                return true;
        }
    }

    /** Opens the menu shown more than half, else closes. */
    private void settle() {
        int scrollX = getScrollX();
        // With a 200 px right menu, letting go at scrollX 101 opens it fully, while 100 closes it.
        if (scrollX > 0 && scrollX > maxScroll() / 2) {
            smoothScrollTo(maxScroll());
            openLayout = this;
        } else if (scrollX < 0 && -scrollX > -minScroll() / 2) {
            smoothScrollTo(minScroll());
            openLayout = this;
        } else {
            closeMenu();
        }
    }

    private void smoothScrollTo(int x) {
        // A fixed 250 ms animation from the current offset; invalidate leads to computeScroll on
        // the next draw.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Each frame requests another until the Scroller finishes.
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached layout, such as a recycled list row, drops its open state and snaps closed,
        // so it returns closed.
        if (openLayout == this) {
            openLayout = null;
        }
        scroller.abortAnimation();
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
