/*
 * Draws a two-thumb range slider: a track, a filled segment between the thumb centres and two
 * round thumbs, and reports their positions as stepped values from minValue to maxValue.
 * Attributes and paints are set once at construction, and each measure pass puts both thumbs back
 * at the track ends and rebuilds the rectangles. A touch moves the nearer thumb, clamps both
 * thumbs into the track, converts positions through positionToProgress, notifies the listener and
 * redraws. With the VIP limit set by setyaohuiyuan and a non-VIP user, presses open the VIP page
 * instead.
 */
package com.belbetro.xiaozhenai.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.ServerApi;

public class BidirectionalSeekBar extends View {
    /**
     * 滑块方向
     */
    private static class ThumbDirection {
        /**
         * Tags stored in activeThumb; they are only compared with ==.
         */
        private static final int LEFT = 16;
        private static final int RIGHT = 17;
    }

    /**
     * 进度变化监听器
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(int leftValue, int rightValue);
    }

    /** 旧版页面的名字: onRangeChanged 就是 onProgressChanged */
    public interface OnRangeChangedListener extends OnSeekBarChangeListener {
        void onRangeChanged(int leftValue, int rightValue);

        /**
         * Lets an OnRangeChangedListener be passed to setOnSeekBarChangeListener: the view calls
         * onProgressChanged, and this forwards both values.
         */
        @Override
        default void onProgressChanged(int leftValue, int rightValue) {
            onRangeChanged(leftValue, rightValue);
        }
    }


    // 属性
    private int trackColor;        // 未选中轨道颜色
    private int rangeColor;        // 选中区域颜色
    private int accentColor;       // 强调色
    private int disabledColor;     // 禁用状态颜色
    private int barHeight;         // 轨道高度（px）
    private int borderColor;     // 滑块边框颜色
    private int disabledBorderColor;
    /**
     * Also the track margin: thumb centres are clamped to [thumbRadius, width - thumbRadius], and
     * centerY equals it, so the thumbs touch the top edge.
     */
    private int thumbRadius;       // 滑块半径（px）
    private int thumbInset;
    private int minValue;          // 最小值
    private int maxValue;          // 最大值
    private int stepValue;         // 步长

    /**
     * The border disc is drawn borderWidth/2 (integer, so 1 here) smaller than the white disc
     * under it.
     */
    int borderWidth = 3;

    // 内部状态
    private Paint trackPaint;      // 轨道画笔
    private Paint rangePaint;      // 选中区域画笔
    private Paint thumbPaint;      // 滑块画笔
    private int trackWidth;        // 轨道总宽度（px）
    private RectF trackRect;       // 轨道矩形（用于绘制背景）
    private RectF rangeRect;       // 选中区域矩形
    private int centerY;           // 轨道中心Y坐标
    private Paint thumbBorderPaint;

    // 滑块位置（像素坐标）
    private int leftX;             // 左滑块X坐标
    private int rightX;            // 右滑块X坐标
    private int activeThumb;       // 当前滑动的滑块（LEFT/RIGHT）
    private OnSeekBarChangeListener listener;
    private int touchDownX;        // 初始按下的X坐标

    /**
     * Derived from thumb positions only in onTouchEvent, so a relayout moves the thumbs without
     * updating these values.
     */
    int leftProgress;
    int rightProgress;

    /**
     * Shifts only the starting thumb positions in onMeasure; the track and the touch clamps ignore
     * both insets.
     */
    int frameInsetRight=0;

    /**
     * Needed only when vipLimit is on, because a non-VIP press calls overridePendingTransition on
     * it.
     */
    Activity activity;
    // 可选：需要vip权限
    boolean vipLimit=false;

    // 测量尺寸（紧凑布局）
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs on every layout pass, including those from refresh, setkuangao and
        // setLeft_Right_Num2, and each run resets the thumbs to the ends. Example: width 300,
        // thumbRadius 30, insets and thumbSize 0 → leftX 30, rightX 270, track 30 to 270,
        // trackWidth 240.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 计算滑块位置
        leftX = thumbRadius+frameInsetLeft; // 初始左块在左侧
        rightX = getMeasuredWidth() - thumbRadius-thumbSize-frameInsetRight; // 初始右块在右侧
        centerY = thumbRadius;

        // 轨道范围（仅在可滑动范围内，留出滑块半径空间）
        trackRect = new RectF(
                thumbRadius, centerY - barHeight / 2f,
                getMeasuredWidth() - thumbRadius, centerY + barHeight / 2f
        );
        updateRangeRect(); // 初始化选中区域

        // 计算轨道总宽度（px）
        trackWidth = getMeasuredWidth() - (thumbRadius * 2);

        // Only an AT_MOST height is replaced. Example: thumbRadius 30, barHeight 5, thumbSize 0 →
        // max(60, 5) = 60, capped by the spec through resolveSize.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // 最小高度：足够容纳轨道和滑块
            int minHeight = Math.max(thumbRadius * 2 + thumbSize, barHeight + thumbSize);
            int height = resolveSize(minHeight, heightMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Values are read by index into this styleable, so each index must match its declared
        // order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BidirectionalSeekBar);
            rangeColor = typedArray.getColor(9, Color.parseColor("#111111"));
            trackColor = typedArray.getColor(10, Color.parseColor("#AAAAAA"));

            barHeight = typedArray.getDimensionPixelOffset(8, 5);

        borderColor = typedArray.getColor(1, Color.parseColor("#118811"));
        accentColor = typedArray.getColor(5, Color.parseColor("#118811"));
        disabledColor = typedArray.getColor(2, Color.parseColor("#777777"));
        disabledBorderColor = typedArray.getColor(6, Color.parseColor("#777777"));

        thumbRadius = typedArray.getDimensionPixelOffset(3, 30);
        thumbInset = typedArray.getDimensionPixelOffset(7, 0);

        minValue = typedArray.getInt(11, 0);
        maxValue = typedArray.getInt(13, 100);
        stepValue = typedArray.getInt(12, 1);

        typedArray.recycle();

        activeThumb = ThumbDirection.LEFT;

        // 初始化画笔
        trackPaint = createPaint(trackColor, 0, Paint.Style.FILL,0);
        rangePaint = createPaint(rangeColor, 0, Paint.Style.FILL,0);
        thumbPaint = createPaint(Color.WHITE, 0, Paint.Style.FILL,0);
        // FILL style, so this paint draws a solid disc over the white one rather than a ring.
        thumbBorderPaint = createPaint(borderColor, 0, Paint.Style.FILL,borderWidth);

        LogUtils.info("kuandu","initAttrs");
    }

    private Paint createPaint(int color, int textSize, Paint.Style style,int stroekwidth) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(stroekwidth);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setStyle(style);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        return paint;
    }

    /**
     * onDraw only reads the stored rectangle, so this must run after every thumb move.
     */
    private void updateRangeRect() {
        rangeRect = new RectF(
                leftX, thumbRadius - barHeight / 2f,
                rightX, thumbRadius + barHeight / 2f
        );
    }

    // 绘制方法
    @Override
    protected void onDraw(Canvas canvas) {
        // Later draws cover earlier ones, so the right thumb lies over the left one when they
        // overlap.
        super.onDraw(canvas);
        drawTrack(canvas);
        drawRange(canvas);
        drawLeftThumb(canvas);
        drawRightThumb(canvas);
    }


    private void drawTrack(Canvas canvas) {
        canvas.drawRect(trackRect, trackPaint);
    }

    private void drawRange(Canvas canvas) {
        canvas.drawRect(rangeRect, rangePaint);
    }
    // 绘制左滑块
    private void drawLeftThumb(Canvas canvas) {

        // setLayerType applies to the whole view, and this call repeats on every draw of each
        // thumb.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 使用软件绘制层
        canvas.drawCircle(leftX,  centerY, thumbRadius-thumbInset, thumbPaint);

        // Example: thumbRadius 30, inset 0, borderWidth 3 → white radius 30 and coloured radius
        // 29, leaving a 1 px white rim.
        canvas.drawCircle(leftX,  centerY, thumbRadius-thumbInset-borderWidth/2, thumbBorderPaint);

    }
    // 绘制右滑块
    private void drawRightThumb(Canvas canvas) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 使用软件绘制层

        canvas.drawCircle(rightX,  centerY, thumbRadius-thumbInset, thumbPaint);

        canvas.drawCircle(rightX,  centerY, thumbRadius-thumbInset-borderWidth/2, thumbBorderPaint);

    }
    // 窗口可见性变化时重绘
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        invalidate();
    }
    // 触摸事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When vipLimit is on and the user is not VIP, each press opens the VIP page and leaves
        // the thumbs alone. The event is still consumed.
        boolean is_vip= ServerApi.getUserInfo(getContext()).getIs_vip();
        // VIP status is fetched from ServerApi on every event, moves included, even when vipLimit
        // is off.
        if(vipLimit&&!is_vip)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ServerApi.openVipPage(activity);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }else {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:                      // 按下时找到最近的滑块并移动到触摸位置

                    touchDownX = (int) event.getX();
                    lastX = touchDownX;
                    // Ties go to LEFT, so a press on coinciding thumbs always picks the left one;
                    // the move handler then chooses by direction.
                    activeThumb = nearestThumb(touchDownX);                   //判断是按住左边还是右边
                    if (ThumbDirection.LEFT == activeThumb) {
                        // On press, the nearer thumb jumps to the finger, clamped to the left end
                        // and to the right thumb.
                        leftX = touchDownX < thumbRadius ? thumbRadius : Math.min(touchDownX, rightX);
                    } else if (ThumbDirection.RIGHT == activeThumb) {
                        // RIGHT wins only past the midpoint between the thumbs, so here this thumb
                        // cannot cross the left one.
                        rightX = touchDownX > getMeasuredWidth() - thumbRadius ? getMeasuredWidth() - thumbRadius-thumbSize : touchDownX;
                    }

                    break;

                case MotionEvent.ACTION_MOVE:

                    int moveX = (int) event.getX();
                    // When the thumbs coincide, the direction of movement since lastX decides
                    // which one separates: rightward moves the right thumb, anything else moves
                    // the left. lastX is set on DOWN and updated on MOVE.
                    if(leftX==rightX) {

                            if (moveX - lastX > 0) {
                                activeThumb = ThumbDirection.RIGHT;
                                // Example: both thumbs at 150 and a move from lastX 150 to 160 →
                                // rightX 160, and later moves keep RIGHT active.
                                rightX = Math.max(moveX, leftX);
                                lastX = moveX;

                            } else {
                                activeThumb = ThumbDirection.LEFT;
                                leftX = Math.min(moveX, rightX);
                                lastX = moveX;

                            }

                    }else {
                        lastX = moveX;
                        if (ThumbDirection.LEFT == activeThumb) {
                            // While the thumbs are apart, the active thumb follows the finger but
                            // stops at the other thumb; once they meet, the coincident branch
                            // takes over.
                            if (leftX - rightX >= 0) {
                                leftX = rightX;
                            } else {

                                moveX = moveX < thumbRadius ? thumbRadius : moveX;
                                leftX = Math.min(moveX, rightX);
                            }

                        } else if (ThumbDirection.RIGHT == activeThumb) {
                            if (rightX - leftX <= 0) {
                                rightX = leftX;
                            } else {

                                moveX = moveX > getMeasuredWidth() - thumbRadius ? getMeasuredWidth() - thumbRadius-thumbSize : moveX;
                                rightX = Math.max(moveX, leftX);
                            }

                        }
                    }

                    break;

                default:
                    break;
            }

            // These clamps run after every branch, including the coincident one, which holds moveX
            // to the other thumb only, so both thumbs end within [thumbRadius, width - thumbRadius].
            if (leftX < thumbRadius) {
                leftX = thumbRadius;
            }
            if (rightX < thumbRadius) {
                rightX = thumbRadius;
            }

            if (leftX > getMeasuredWidth() - thumbRadius) {
                leftX = getMeasuredWidth() - thumbRadius;
            }


            if (rightX > getMeasuredWidth() - thumbRadius) {
                rightX = getMeasuredWidth() - thumbRadius;
            }

            // 更新选中区域
            updateRangeRect();

            // New values and a listener call follow every event that reaches here, including
            // ACTION_UP and moves that change nothing.
            leftProgress = positionToProgress(leftX);
            rightProgress = positionToProgress(rightX);
            if (listener != null) {
                listener.onProgressChanged(leftProgress, rightProgress);
            }
            invalidate();
        }
        return true;
    }
    // 找到最近的滑块（判断触摸的是左块还是右块）
    private int nearestThumb(int touchX) {
        // A positive result means the right thumb is strictly nearer. Example: leftX 100, rightX
        // 200, touch 160 → 60 - 40 > 0 → RIGHT; touch 150 → 0 → LEFT.
        return Math.abs(leftX - touchX) - Math.abs(rightX - touchX) > 0 ? ThumbDirection.RIGHT : ThumbDirection.LEFT;
    }
    // 上一次移动时的X坐标
    private int lastX;
    // 像素位置转进度值
    private int positionToProgress(int position) {
        // The track is split into (maxValue - minValue) / stepValue slots, with that count rounded
        // down by integer division, and the position is rounded to the nearest slot; stepValue
        // must be non-zero. Example: trackWidth 240, range 0 to 100, step 3 → 33 slots of about
        // 7.27 px; position 126 → pos 96 → 13 → 39.
        int pos = position - thumbRadius;
        float stepWidth = trackWidth / (float) ((maxValue - minValue) / stepValue);
        int progress = Math.round(pos / stepWidth);
        return minValue + progress * stepValue;
    }

    // 请求重新布局
    public void refresh() {
        // The relayout reruns onMeasure, which returns both thumbs to the ends.
        this.invalidate();
        forceLayout();
        requestLayout();
    }

    // 触摸事件分发
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag once this view gets the
                // press; the hold is released on ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }
    public BidirectionalSeekBar(Context context) {
        super(context);
        initAttrs(context, null);
    }
    public BidirectionalSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttrs(context, attributeSet);
    }
    public BidirectionalSeekBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttrs(context, attributeSet);
    }

    public int getleftProgress() {
        return leftProgress;
    }
    public int getrightProgress() {
        return rightProgress;
    }
    /**
     * Stores the value only; the thumbs stay put, and the next touch overwrites it.
     */
    public void setleftProgress(int leftProgress) {
        this.leftProgress = leftProgress;
    }
    public void setrightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
    }
    /**
     * The activity is passed to ServerApi on every press and is used to open the VIP page.
     */
    public void setyaohuiyuan(Activity activity,boolean vipLimit){
        this.vipLimit=vipLimit;
        this.activity=activity;

    }

    int frameInsetLeft = 0;
    private int thumbSize;
    /**
     * The forced relayout applies the insets and also returns both thumbs to their starting
     * positions.
     */
    public void setkuangao(int kuangaoheight,int kuangaorightheight){
        frameInsetLeft = kuangaoheight;
        frameInsetRight = kuangaorightheight;
        this.invalidate();
        forceLayout();
        requestLayout();
    }

    /**
     * No relayout or redraw happens, so stored values keep the old range until the next touch
     * converts positions with the new one.
     */
    public void setLeft_Right_Num1(int left,int right) {
        minValue=left;
        maxValue=right;
    }
    public void setLeft_Right_Num2(int left,int right) {
        minValue=left;
        maxValue=right;
        this.refresh();
    }
}
