/*
 * GridView whose items can be long-pressed and dragged as a translucent floating copy, with every
 * change of the hovered position reported to an OnChangeListener so the adapter can reorder its
 * data. dispatchTouchEvent watches every gesture: on down it records the touch point and offsets,
 * snapshots the item into a bitmap and schedules longPressRunnable after LONG_PRESS_DELAY, and
 * leaving the item or moving more than 100 px vertically cancels it. When the runnable fires it
 * sets dragging, hides the item and adds the bitmap as its own window through WindowManager. From
 * then on onTouchEvent consumes events, moving that window, updating the hover position and
 * running scrollRunnable to scroll near the top or bottom edge. On up or cancel the window is
 * removed and the item at the last hovered position is made visible again.
 */
package com.belbetro.xiaozhenai.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;

/**
 *
 *  拖动GridView
 */
public class TuoDongGridView extends GridView{

    /**是否正在拖动*/
    private boolean dragging;
    /**长按时间，默认800ms*/
    private static final long LONG_PRESS_DELAY = 800;
    /**拖动项的的布局参数*/
    private WindowManager.LayoutParams layoutParams;
    /**windowManager，用于动态加载和移除视图*/
    private WindowManager windowManager;
    /**图片拖影*/
    private Bitmap dragBitmap;
    private ImageView dragImage;
    /**当前拖动的项*/
    private View draggedView;
    /**拖动项在adpter中的位置*/
    private int draggedPosition;
    /**放置的位置*/
    private int currentPosition;
    /**原始位置*/
    private int originalPosition;
    /**WindowManager要偏移的位置*/
    private int offsetX;
    private int offsetY;
    /**
     * Distance from the screen origin to this view's origin, taken at touch down as raw minus
     * local coordinates, so local touch points can be turned into screen positions for the
     * floating window.
     */
    private int rawOffsetX;
    private int rawOffsetY;
    /**开始拖动的坐标*/
    private int downX;
    private int downY;
    /**当前点位置的坐标*/
    private int currentX;
    private int currentY;
    /**上边距离*/
    private int topBound;
    /**下边距离*/
    private int bottomBound;
    /**状态栏高度*/
    private int statusBarHeight;

    private OnChangeListener changeListener;
    private Handler handler;

    /**
     * Both run on the same handler; longPressRunnable starts a drag and scrollRunnable reposts
     * itself every 25 ms while the finger stays near an edge.
     */
    private Runnable longPressRunnable,scrollRunnable;

    public TuoDongGridView(Context context){
        this(context,null);
    }

    public TuoDongGridView( Context context, @Nullable AttributeSet attrs){
        this(context, attrs,0);
    }

    public TuoDongGridView( Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 显示剪切映像
     * */
    private void showDragView(Bitmap bitmap,int x,int y){
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Places the copy's top-left where the item's top-left would be under the finger: view at
        // screen y 200, touch at local (150, 300), item top-left (100, 250) gives offsets 50 and
        // 50, so x = 100 and y = 300 - 50 + 200 - statusBarHeight.
        layoutParams.x = x - offsetX + rawOffsetX;
        layoutParams.y = y - offsetY + rawOffsetY - statusBarHeight;
        layoutParams.alpha = 0.55F;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The floating window takes neither focus nor touches, so all gesture events keep reaching
        // this grid.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        dragImage = new ImageView(getContext());
        dragImage.setImageBitmap(bitmap);
        windowManager.addView(dragImage,layoutParams);
    }

    /**
     * 获取状态栏的高度
     * */
    private int getStatusBarHeight(Context context){
        // The context must be an Activity or the cast throws; if the visible frame reports a top
        // of 0, for example before layout, the height is read from the platform's internal dimen
        // through reflection, and 0 is returned if that fails too.
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        if (statusBarHeight == 0){
            try {
                Class<?> aClass = Class.forName("com.android.internal.R$dimen");
                Object dimens = aClass.newInstance();
                Field declaredField = aClass.getField("status_bar_height");
                int resId = Integer.parseInt(declaredField.get(dimens).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(resId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    private void init(){
        handler = new Handler();
        /**
         * 长按事件，隐藏被拖动项并显示拖影
         * */
       longPressRunnable = new Runnable() {
           @Override
           public void run() {
                dragging = true;
                draggedView.setVisibility(View.INVISIBLE);
                showDragView(dragBitmap,downX,downY);
           }
       };

        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // A finger that is already dragging must not trigger a second long-press start.
                handler.removeCallbacks(longPressRunnable);
                int distance = 0;
                // Example: a grid 800 px tall has topBound 200 and bottomBound 600, so a finger at
                // y 650 scrolls down 20 px every 25 ms until it moves back inside the middle half.
                if (currentY>bottomBound){
                    distance = SCROLL_STEP;
                    handler.postDelayed(scrollRunnable,25);
                }else if (currentY<topBound){
                    distance = -SCROLL_STEP;
                    handler.postDelayed(scrollRunnable,25);
                }else {
                    distance = 0;
                    handler.removeCallbacks(scrollRunnable);
                }
                // Recomputed on every pass because items move under a stationary finger while the
                // grid scrolls.
                updateHoverPosition(currentX,currentY);
                smoothScrollBy(distance,10);
            }
        };

        statusBarHeight = getStatusBarHeight(getContext());
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        currentPosition = -1;
    }

    /**
     * Bounds are inclusive and in this grid's coordinates, the same space as the touch x and y; a
     * null child is never inside.
     */
    private boolean isInView(View child,int x,int y){
        if (child == null){
            return false;
        }
        int left = child.getLeft();
        int top = child.getTop();
        return (x >= left && x <= left+child.getWidth())
                && (y >= top && y <= top+child.getHeight());
    }

    private void moveDragView(int x,int y){
        layoutParams.x = x - offsetX + rawOffsetX;
        layoutParams.y = y - offsetY + rawOffsetY - statusBarHeight;
        windowManager.updateViewLayout(dragImage,layoutParams);

        updateHoverPosition(x,y);
        // Removing before posting keeps at most one pending scrollRunnable, so fast moves do not
        // start parallel scroll loops.
        handler.removeCallbacks(scrollRunnable);
        handler.post(scrollRunnable);
    }

    /**
     *  移除拖影，并将拖动的View设置为可见
     * */
    private void removeDragView(){
        // Uses draggedPosition, the last position reported to the listener, and converts it to a
        // child index; if that item has scrolled off screen, getChildAt returns null and nothing
        // is made visible.
        View childAt = getChildAt(draggedPosition - getFirstVisiblePosition());
        if (childAt != null){
            childAt.setVisibility(VISIBLE);
        }
        if (dragImage != null){
            windowManager.removeView(dragImage);
            dragImage = null;
        }
    }

    private void updateHoverPosition(int x,int y){
        currentPosition = pointToPosition(x, y);
        // Each step is reported from the previous hovered position, so dragging item 2 across 3 to
        // 4 calls (2, 3, 2) then (3, 4, 2), the last argument staying at the start position.
        if (currentPosition != draggedPosition && currentPosition != INVALID_POSITION){
            if (changeListener != null){
                changeListener.onPositionChanged(draggedPosition, currentPosition,originalPosition);
            }
            draggedPosition = currentPosition;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                draggedPosition = pointToPosition(downX, downY);
                if (draggedPosition != AdapterView.INVALID_POSITION){
                    // Scheduled before any other work so the delay counts from touch down; UP,
                    // CANCEL or a large move removes it before it fires.
                    handler.postDelayed(longPressRunnable,LONG_PRESS_DELAY);
                    draggedView = getChildAt(draggedPosition-getFirstVisiblePosition());
                    originalPosition = draggedPosition;
                    offsetY = downY - draggedView.getTop();
                    offsetX = downX - draggedView.getLeft();
                    rawOffsetX = (int) (ev.getRawX()-downX);
                    rawOffsetY = (int) (ev.getRawY()-downY);
                    // Edge zones are recomputed on every touch down: the bottom and top quarters
                    // of the grid's current height.
                    bottomBound = getHeight()*3/4;
                    topBound = getHeight()/4;

                    draggedView.setDrawingCacheEnabled(true);
                    // The drawing cache is copied into a new bitmap because destroyDrawingCache on
                    // the next line releases the cached one.
                    dragBitmap = Bitmap.createBitmap(draggedView.getDrawingCache());
                    draggedView.destroyDrawingCache();
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(scrollRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // A press only becomes a drag if the finger stays on the pressed item and within
                // 100 px vertically of where it went down.
                if (!isInView(draggedView,x,y)|| Math.abs(y-downY)>100){
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(scrollRunnable);
                break;
        }
        // Always passes the event on, so taps and normal scrolling work until a drag has actually
        // begun.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a drag is active every event is consumed, which stops the GridView from scrolling
        // or clicking on its own.
        if (dragging && dragImage != null){
            switch (ev.getAction()){
                case MotionEvent.ACTION_MOVE:
                    currentX = (int) ev.getX();
                    currentY = (int) ev.getY();
                    moveDragView(currentX,currentY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    removeDragView();
                    dragging = false;
                    // Resets to -1, so getCurrentPosition returns -1 after a drag ends until the
                    // next drag changes it.
                    currentPosition = -1;
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnChangeListenner(OnChangeListener changeListener){
        this.changeListener = changeListener;
    }

    public interface OnChangeListener{
        void onPositionChanged(int from,int to,int og);
    }

    public int getCurrentPosition(){
        return currentPosition;
    }

    private static final int SCROLL_STEP = 20;

}
