/*
 * Draws a two-thumb range slider with each thumb's value and unit printed above it, and turns
 * thumb positions into stepped values from minValue to maxValue. The bar and thumbs sit
 * verticalOffset pixels down to leave room for the labels. Each measure pass resets the thumbs to
 * the track ends and recomputes both values from those positions. A touch moves the nearer thumb,
 * clamps both thumbs into the track, recomputes the values, notifies the listener and redraws.
 * onDraw centres each label on its thumb and shifts it to stay inside the view near either end.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belbetro.xiaozhenai.R;

public class BidirectionalSeekBar_GZZ extends View {
    /**
     * 滑块方向
     */
    private static class ThumbDirection {
        private static final int LEFT = 16;
        private static final int RIGHT = 17;
    }

    /**
     * 进度变化监听器
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(int leftValue, int rightValue);
    }


    // 属性
    private int trackColor;        // 未选中轨道颜色
    private int rangeColor;        // 选中区域颜色
    private int barHeight;         // 轨道高度（px）
    private int borderColor;     // 滑块边框颜色
    /**
     * Sets the track margin, the clamp range [thumbRadius, width - thumbRadius] for thumb centres,
     * and the drawn thumb radius.
     */
    private int thumbRadius;       // 滑块半径（px）
    private int thumbInset;
    private int minValue;          // 最小值
    private int maxValue;          // 最大值
    private int stepValue;         // 步长
    private String unit;             //单位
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
    int leftProgress;
    int rightProgress;

    Rect leftTextBounds = new Rect();
    Rect rightTextBounds = new Rect();

    /**
     * Created on the first draw, then given its colour, a 36 px size and anti-aliasing on every
     * draw.
     */
    private Paint textPaint;//绘制文字的画笔对象

    /**
     * centerY is thumbRadius + 60 and the label baseline is 60 - thumbRadius, so with radius 30
     * the thumbs span 60 to 120 and the text sits on 30.
     */
    int verticalOffset = 60;//向下移动的值
    /**
     * Set in onMeasure to width - thumbRadius - 1; adding thumbRadius back gives width - 1, the
     * last pixel column, where pinned labels end.
     */
    int textLimit = 0;
    int frameInsetRight=0;

    // 测量尺寸（紧凑布局）
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every layout pass resets the thumbs and overwrites both values, including those given by
        // setLeft_Right_Num. Example: width 300, radius 30, no insets → leftX 30, rightX 270,
        // trackWidth 240, textLimit 269, and with range 0 to 100 and step 1 the values become 0
        // and 100.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 计算滑块位置
        leftX = thumbRadius+frameInsetLeft; // 初始左块在左侧
        rightX = getMeasuredWidth() - thumbRadius-frameInsetRight; // 初始右块在右侧
        centerY = thumbRadius+verticalOffset;

        // 轨道范围（仅在可滑动范围内，留出滑块半径空间）
        trackRect = new RectF(
                thumbRadius, thumbRadius - barHeight / 2f+verticalOffset,
                getMeasuredWidth() - thumbRadius, thumbRadius + barHeight / 2f+verticalOffset
        );

        // 计算轨道总宽度（px）
        trackWidth = getMeasuredWidth() - (thumbRadius * 2);

        // Must follow the trackWidth assignment, since positionToProgress divides by it.
        leftProgress = positionToProgress(leftX);
        rightProgress = positionToProgress(rightX);

        updateRangeRect(); // 初始化选中区域

        textLimit = getMeasuredWidth() - thumbRadius-1; // 右侧最大值

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // 最小高度：足够容纳轨道和滑块
            int minHeight = Math.max(thumbRadius * 2 + thumbSize, barHeight + thumbSize) + verticalOffset;
            int height = resolveSize(minHeight, heightMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Shares the BidirectionalSeekBar styleable and reads it by index, so each index must
        // match its declared order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BidirectionalSeekBar);
            rangeColor = typedArray.getColor(9, Color.parseColor("#111111"));
            trackColor = typedArray.getColor(10, Color.parseColor("#AAAAAA"));

            barHeight = typedArray.getDimensionPixelOffset(8, 5);

        borderColor = typedArray.getColor(1, Color.parseColor("#118811"));

        thumbRadius = typedArray.getDimensionPixelOffset(3, 30);

        thumbInset = typedArray.getDimensionPixelOffset(7, 0);

        minValue = typedArray.getInt(11, 0);
        maxValue = typedArray.getInt(13, 100);
        stepValue = typedArray.getInt(12, 1);

        // getString returns null when the attribute is absent; an empty unit is used then.
        unit = typedArray.getString(14);
        if (unit == null) {
            unit = "";
        }

        typedArray.recycle();

        activeThumb = ThumbDirection.LEFT;

        // Because of this value, presses and moves past the right end stop at width - thumbRadius
        // - 1. Example: width 300, radius 30 → 269, not the clamp limit 270.
        thumbSize=1;

        // 初始化画笔
        trackPaint = createPaint(trackColor, 0, Paint.Style.FILL,0);
        rangePaint = createPaint(rangeColor, 0, Paint.Style.FILL,0);
        thumbPaint = createPaint(Color.WHITE, 0, Paint.Style.FILL,0);
        // STROKE style, so the border is a ring stroked along the thumb radius over the white
        // disc.
        thumbBorderPaint = createPaint(borderColor, 0, Paint.Style.STROKE,borderWidth);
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

    private void updateRangeRect() {
        rangeRect = new RectF(
                leftX, thumbRadius - barHeight / 2f+verticalOffset,
                rightX, thumbRadius + barHeight / 2f+verticalOffset
        );
    }

    // 绘制方法
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        drawRange(canvas);

        drawThumbs(canvas);

        if(textPaint == null){
            textPaint = new Paint();
        }
        textPaint.setColor(Color.parseColor("#ba7830"));
        textPaint.setTextSize(36);
        textPaint.setAntiAlias(true);

        String left=leftProgress+unit;
        String right=rightProgress+unit;
        textPaint.getTextBounds(left,0,left.length(),leftTextBounds);
        textPaint.getTextBounds(right,0,right.length(),rightTextBounds);
        // leftX is centred here. The right value is rightX plus half the label width, and the
        // later branch subtracts the full width to get the centred start.
        int left_baseX = leftX-leftTextBounds.width()/2;
        int right_baseX = rightX+rightTextBounds.width()/2;

        // Thumbs together at the left end draw only the left label, at x 0; thumbs together at x ≥
        // trackWidth draw only the right label, ending at the last column. Example: width 300,
        // radius 30, label 40 px wide → x = 269 - 40 + 30 = 259, so the text spans 259 to 299.
        if((leftX==rightX)&&(rightX==thumbRadius)){
            drawLabel(canvas,left,0);
        }else if((leftX==rightX)&&(leftX>=trackWidth)){
            drawLabel(canvas,right,textLimit-rightTextBounds.width()+thumbRadius);
        }else {
            // Otherwise both labels are drawn, each centred unless an edge is near; thumbs that
            // coincide elsewhere get both labels at the same spot.
            int left_end= leftX+leftTextBounds.width()/2;
            int right_start=rightX-rightTextBounds.width()/2;
            // The end of the left label is tested against trackWidth, then against textLimit.
            // Example with radius 30, width 300 and a label 40 wide: leftX 230 → end 250, past 240
            // but under 269 → x 210, still centred; leftX 260 → end 280 → x 259, pinned to the
            // right edge.
            if(left_end>=trackWidth){
                left_baseX = left_end>=textLimit?textLimit-leftTextBounds.width()+thumbRadius:left_end-leftTextBounds.width();
                drawLabel(canvas,left,left_baseX);

            }else {
                // Example: leftX 30 with a 70 px label gives a start of -5, which is raised to 0.
                left_baseX = left_baseX<=0?0:left_baseX;
                drawLabel(canvas,left,left_baseX);

            }
            if(right_start<=0){
                right_baseX = 0;

                drawLabel(canvas,right,right_baseX);

            }else {
                // Past textLimit the right label ends at the last column, the same as the left
                // label.
                right_baseX = right_baseX>=textLimit?textLimit-rightTextBounds.width()+thumbRadius:right_baseX-rightTextBounds.width();

                drawLabel(canvas,right,right_baseX);

            }
            }

        }

        private void drawLabel(Canvas canvas,String value_str,int x) {
            // The baseline lies at verticalOffset - thumbRadius, one radius above the top of the
            // thumbs at verticalOffset.
            canvas.drawText(value_str, x,verticalOffset-thumbRadius,textPaint);

        }

        private void drawTrack(Canvas canvas) {
        canvas.drawRoundRect(trackRect,20,20,trackPaint);
    }

    private void drawRange(Canvas canvas) {
        canvas.drawRoundRect(rangeRect,20,20,rangePaint);
    }
    // 绘制两个滑块，贴边时向内偏移1像素
    private void drawThumbs(Canvas canvas) {

        setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 使用软件绘制层
        // Coinciding thumbs at either end are drawn once. The other branches draw both thumbs and
        // move each one that sits on its own end 1 px inward. All circles use the full
        // thumbRadius.
        if((leftX==thumbRadius)&&(rightX==thumbRadius)){
            canvas.drawCircle(leftX + 1,  centerY, thumbRadius, thumbPaint);
            canvas.drawCircle(leftX + 1,  centerY, thumbRadius, thumbBorderPaint);

        }else if((leftX==getMeasuredWidth()-thumbRadius)&&(rightX==getMeasuredWidth()-thumbRadius)){
            canvas.drawCircle(rightX - 1,  centerY, thumbRadius, thumbPaint);
            canvas.drawCircle(rightX - 1,  centerY, thumbRadius, thumbBorderPaint);
        }else {
            if((leftX==thumbRadius)&&(rightX==getMeasuredWidth()-thumbRadius)){
                canvas.drawCircle(leftX+1,  centerY, thumbRadius, thumbPaint);
                canvas.drawCircle(leftX+1,  centerY, thumbRadius, thumbBorderPaint);
                canvas.drawCircle(rightX-1,  centerY, thumbRadius, thumbPaint);
                canvas.drawCircle(rightX-1,  centerY, thumbRadius, thumbBorderPaint);
            }else
            if((leftX==thumbRadius)&&(rightX!=getMeasuredWidth()-thumbRadius)){
                canvas.drawCircle(leftX+1,  centerY, thumbRadius, thumbPaint);
                canvas.drawCircle(leftX+1,  centerY, thumbRadius, thumbBorderPaint);
                canvas.drawCircle(rightX,  centerY, thumbRadius, thumbPaint);
                canvas.drawCircle(rightX,  centerY, thumbRadius, thumbBorderPaint);
            }else
            if((leftX!=thumbRadius)&&(rightX==getMeasuredWidth()-thumbRadius)){
                canvas.drawCircle(leftX,  centerY, thumbRadius, thumbPaint);
                canvas.drawCircle(leftX,  centerY, thumbRadius, thumbBorderPaint);
                canvas.drawCircle(rightX-1,  centerY, thumbRadius, thumbPaint);
                canvas.drawCircle(rightX-1,  centerY, thumbRadius, thumbBorderPaint);
            }else {
                canvas.drawCircle(leftX,  centerY, thumbRadius, thumbPaint);
                canvas.drawCircle(leftX,  centerY, thumbRadius, thumbBorderPaint);
                canvas.drawCircle(rightX,  centerY, thumbRadius, thumbPaint);
                canvas.drawCircle(rightX,  centerY, thumbRadius, thumbBorderPaint);
            }
        }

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
        // Same movement rules as BidirectionalSeekBar, without the VIP check: the nearer thumb
        // jumps to the press, moves follow the finger without passing the other thumb, and
        // coinciding thumbs separate by the direction of the move.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:                      // 按下时找到最近的滑块并移动到触摸位置

                touchDownX = (int) event.getX();
                lastX = touchDownX;
                activeThumb = nearestThumb(touchDownX);                   //判断是按住左边还是右边
                if (ThumbDirection.LEFT == activeThumb) {
                    leftX = touchDownX < thumbRadius ? thumbRadius : touchDownX > rightX ? rightX : touchDownX;
                } else if (ThumbDirection.RIGHT == activeThumb) {
                    rightX = touchDownX > getMeasuredWidth() - thumbRadius ? getMeasuredWidth() - thumbRadius-thumbSize : touchDownX;
                }

                break;

            case MotionEvent.ACTION_MOVE:

                int moveX = (int) event.getX();
                if(leftX==rightX) {

                    // Example: both thumbs at 150 and a move from 150 to 140 → leftX 140, while
                    // rightX stays 150.
                    if (moveX - lastX > 0) {
                        activeThumb = ThumbDirection.RIGHT;
                        rightX = moveX < leftX ? leftX : moveX;
                        lastX = moveX;

                    } else {
                        activeThumb = ThumbDirection.LEFT;
                        leftX = moveX > rightX ? rightX : moveX;
                        lastX = moveX;

                    }

                }else {
                    // Updated while the thumbs are apart too, so the direction test has the latest
                    // X the moment they meet.
                    lastX = moveX;
                    if (ThumbDirection.LEFT == activeThumb) {
                        if (leftX - rightX >= 0) {
                            leftX = rightX;
                        } else {

                            moveX = moveX < thumbRadius ? thumbRadius : moveX;
                            leftX = moveX > rightX ? rightX : moveX;
                        }

                    } else if (ThumbDirection.RIGHT == activeThumb) {
                        if (rightX - leftX <= 0) {
                            rightX = leftX;
                        } else {

                            moveX = moveX > getMeasuredWidth() - thumbRadius ? getMeasuredWidth() - thumbRadius-thumbSize : moveX;
                            rightX = moveX < leftX ? leftX : moveX;
                        }

                    }
                }

                break;

            default:
                break;
        }

        // These run after every branch, including the coincident one, which only limits against
        // the other thumb, so both centres end in [thumbRadius, width - thumbRadius].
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

        leftProgress = positionToProgress(leftX);
        rightProgress = positionToProgress(rightX);

        if (listener != null) {
            listener.onProgressChanged(leftProgress, rightProgress);
        }

        invalidate();
        return true;
    }
    // 找到最近的滑块（判断触摸的是左块还是右块）
    private int nearestThumb(int touchX) {
        // A positive result means the right thumb is strictly nearer. Example: leftX 100, rightX
        // 200, touch 170 → 70 - 30 > 0 → RIGHT.
        return Math.abs(leftX - touchX) - Math.abs(rightX - touchX) > 0 ? ThumbDirection.RIGHT : ThumbDirection.LEFT;
    }
    // 上一次移动时的X坐标
    private int lastX;
    // 像素位置转进度值
    private int positionToProgress(int position) {
        // The span holds (maxValue - minValue) / stepValue slots, with the count rounded down, and
        // the position rounds to the nearest slot; stepValue must be non-zero. Example: trackWidth
        // 240, range 0 to 100, step 5 → 20 slots of 12 px; position 100 → pos 70 → round(5.83) = 6
        // → 30.
        int pos = position - thumbRadius;
        float stepWidth = trackWidth / (float) ((maxValue - minValue) / stepValue);
        int progress = Math.round(pos / stepWidth);
        return minValue + progress * stepValue;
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


    public BidirectionalSeekBar_GZZ(Context context) {
        super(context);
        initAttrs(context, null);
    }
    public BidirectionalSeekBar_GZZ(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttrs(context, attributeSet);
    }
    public BidirectionalSeekBar_GZZ(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttrs(context, attributeSet);
    }

    public int getleftProgress() {
        return leftProgress;
    }
    public int getrightProgress() {
        return rightProgress;
    }

    int frameInsetLeft = 0;

    private int thumbSize;
    /**
     * The forced relayout applies the insets, resets both thumbs to the new starting positions and
     * recomputes both values from them.
     */
    public void setkuangao(int kuangaoheight,int kuangaorightheight){
        frameInsetLeft = kuangaoheight;
        frameInsetRight = kuangaorightheight;
        this.invalidate();
        forceLayout();
        requestLayout();
    }
    /**
     * Stores the range and values without a redraw or relayout. The values do not move the thumbs,
     * and they last only until the next measure pass or touch recomputes them from positions.
     */
    public void setLeft_Right_Num(int left,int right,int leftprogress, int rightprogress,int offset) {
        minValue=left;
        maxValue=right;
        leftProgress=leftprogress;
        rightProgress=rightprogress;
    }
}
