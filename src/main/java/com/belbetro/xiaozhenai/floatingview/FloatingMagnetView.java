/*
 * A FrameLayout that follows the user's finger and, when released, glides to the nearer side of
 * the screen, reporting quick taps to a MagnetViewListener. onTouchEvent drives it. ACTION_DOWN
 * records the start positions, refreshes the screen bounds and stops any running glide.
 * ACTION_MOVE places the view at its start position plus the finger's raw offset. ACTION_UP starts
 * MoveAnimator toward the edge and, if the touch was short enough, calls onClick. maxX and
 * screenHeight are shared between dragging and snapping and are refreshed by updateScreenBounds.
 */
package com.belbetro.xiaozhenai.floatingview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.belbetro.xiaozhenai.floatingview.utils.ScreenUtils;

/**
 * floating 控件，能吸附边缘，滑动。
 */
public class FloatingMagnetView extends FrameLayout {
    /**
     * Pixel gap kept between the view and the screen side after snapping: X becomes 13 on the
     * left, or maxX - 13 on the right.
     */
    public static final int EDGE_MARGIN = 13;
    /**
     * Only the time between down and up decides a click; the distance moved is not checked.
     */
    private static final int CLICK_THRESHOLD_MS = 150;
    /**
     * Rightmost X at which the whole view still fits, that is screen width minus view width.
     */
    protected int maxX;
    protected MoveAnimator animator;
    private int screenHeight;
    private float startX, startY,downRawX,downRawY;
    private long downTime;
    private int statusBarHeight;
    private MagnetViewListener listener;

    public FloatingMagnetView(Context context) {
        this(context,null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    
    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        animator = new MoveAnimator();
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        setClickable(true);
        // Before the first layout getWidth() is 0, so maxX equals the full screen width until the
        // next ACTION_DOWN refreshes it.
        updateScreenBounds();
    }
    
    /**
     * 移动悬浮窗
     *
     * @param dx x轴的位移
     * @param dy y轴的位移
     */
    private void moveBy(float dx, float dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }
    
    /**
     * 记录触摸起点位置
     * @param event 触摸事件
     */
    private void recordTouchDown(MotionEvent event) {
        // The view and finger positions at down are stored so that each move is an absolute offset
        // from this point and rounding errors do not build up.
        startX = getX();
        startY = getY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        downTime = System.currentTimeMillis();
    }

    /**
     * 随手指移动
     * @param event 触摸事件
     */
    private void dragTo(MotionEvent event) {
        // X follows the finger freely; only Y is clamped below.
        float moveX = startX + (event.getRawX() - downRawX);
        setX(moveX);
        float moveY = startY + (event.getRawY() - downRawY);
        // Y is kept between the status bar and the bottom edge: with a 60 px bar, a 2000 px screen
        // and a 200 px tall view, Y stays within 60..1800.
        if (moveY < statusBarHeight) {
            moveY = statusBarHeight;
        }
        if (moveY > screenHeight - getHeight()) {
            moveY = screenHeight - getHeight();
        }
        setY(moveY);
    }

    protected void dispatchClick(){
        if (listener!=null)listener.onClick(this);
    }

    protected boolean isOnLeftHalf(){
        // Integer division: with maxX 900 the view counts as left when X < 450.
        return getX() < maxX / 2;
    }

    /**
     * 判断是否点击：
     * 如果按下与抬起的差值小于CLICK_THRESHOLD_MS
     */
    protected boolean isClickGesture(){
        return System.currentTimeMillis() - downTime < CLICK_THRESHOLD_MS;
    }

    public void snapToEdge(){
        // Only X changes; the glide keeps the current Y.
        float x = isOnLeftHalf() ? EDGE_MARGIN : maxX - EDGE_MARGIN;
        animator.startAnimation(x, getY());
    }

    public void dispatchRelease(){
        if (listener!=null)listener.onRelease(this);
    }

    protected void updateScreenBounds(){
        // Recomputed on every ACTION_DOWN, so maxX reflects the view's width after layout.
        maxX = ScreenUtils.getScreenWidth(getContext()) - getWidth();
        screenHeight = ScreenUtils.getScreenHeight(getContext());
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(event);
                updateScreenBounds();
                // Stops a glide still in progress so that it does not fight the new drag.
                animator.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                //计算移动距离
                dragTo(event);
                break;
            case MotionEvent.ACTION_UP:
                //粘边
                snapToEdge();
                if (isClickGesture()){
                    dispatchClick();
                }
                break;
            default:
                break;
        }
        // Consuming every non-null event keeps MOVE and UP events coming to this view.
        return true;
    }
    
    /**
     * 动画类处理，靠边
     */
    protected class MoveAnimator implements Runnable {
        /**
         * Posts to the main looper, so run() changes the view on the UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private float targetX, targetY;
        private long startTime;

        private void cancel(){
            handler.removeCallbacks(this);
        }
        
        void startAnimation(float x, float y) {
            this.targetX = x;
            this.targetY = y;
            startTime = System.currentTimeMillis();
            handler.post(this);
        }
        
        @Override
        public void run() {
            // Ends the glide quietly once the view is no longer attached.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            float progress = Math.min(1, (System.currentTimeMillis() - startTime) / 400f);
            // Each step covers a fraction of the remaining gap. With a 400 px gap, at 100 ms
            // progress is 0.25 and the view moves 100 px. From 400 ms on, progress is 1, the view
            // lands on the target and reposting stops.
            float deltaX = (targetX - getX()) * progress;
            float deltaY = (targetY - getY()) * progress;
            moveBy(deltaX, deltaY);
            if (progress < 1) {
                handler.post(this);
            }
        }
    }

    public void setMagnetViewListener(MagnetViewListener listener){
        this.listener = listener;
    }
}
