/*
 * Draws a vertical slider: a thin white track down the middle of the view and a sun drawable whose
 * height follows a progress value, with 0 at the bottom and 1 at the top. onSizeChanged builds the
 * track and thumb rectangles from the view size and the drawable's intrinsic size, then reapplies
 * the stored progress. setProgress moves the thumb rectangle, clamps it near both ends and
 * requests a redraw. onDraw shifts the origin to the horizontal centre and paints both rectangles.
 */
package com.belbetro.xiaozhenai.aliyun.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.belbetro.xiaozhenai.R;

/**
 * @brief 竖直SeekBar
 */
public class AlivcVerticalSeekBar extends View {

    // 控件宽度限制
    private final static int WIDTH_LIMIT = 80;

    // 控件高度限制
    private final static float HEIGHT_LIMIT = 200;

    // 滑块距顶的最小高度limit,防止太接近0时无法从屏幕看到完整滑块
    private final static int MIN_BOTTOM = 30;

    // 滑块距顶的最大高度limit,防止太接近height时无法从屏幕看到完整滑块
    private final static int MAX_TOP = 170;

    // 画笔
    private Paint paint;

    // 滑块(太阳)
    private Drawable thumb;

    // view的宽度
    private int viewWidth;

    // view的高度
    private int viewHeight;

    // 滑块的矩形
    private Rect thumbRect = new Rect();

    // 滚动条的矩形
    private Rect trackRect = new Rect();

    // 滑块宽度的一半
    private int thumbHalfWidth;

    // 滑块高度的一半
    private int thumbHalfHeight;

    // 进度
    private float progress;

    // 滑块矩形的高度
    private int thumbRectHeight;

    public AlivcVerticalSeekBar(Context context) {
        this(context, null);
    }

    public AlivcVerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The thumb must be loaded here, because onSizeChanged reads its intrinsic size.
     */
    public AlivcVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadThumb(context);
        initPaint();
    }

    /**
     * @brief 初次设置画笔
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
    }

    /**
     * @brief 加载滑块
     */
    private void loadThumb(Context context) {
        thumb = context.getResources().getDrawable(R.drawable.alivc_record_light_sun);
    }

    /**
     * @brief 测量控件高度
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Under EXACTLY or UNSPECIFIED the given size is used. Under AT_MOST it is capped at
        // HEIGHT_LIMIT, so a limit of 500 gives 200.
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.UNSPECIFIED) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = (int) Math.min(HEIGHT_LIMIT, specSize);
        } else {
            result = (int)HEIGHT_LIMIT;
        }
        return result;
    }

    /**
     * @brief 测量控件宽度
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Same rule as measureHeight, with a cap of WIDTH_LIMIT: AT_MOST 500 gives 80.
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.UNSPECIFIED) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(WIDTH_LIMIT, specSize);
        } else {
            result = WIDTH_LIMIT;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The rectangles are built around x = 0, so moving the origin to half the width centres
        // them. For a width of 80 the origin moves to x = 40.
        canvas.translate(viewWidth >> 1, 0);
        canvas.drawRect(trackRect, paint);
        thumb.setBounds(thumbRect);
        thumb.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The track extends w/32 on each side of the centre: a width of 80 gives -2..2, a bar 4 px
        // wide, running the full height.
        trackRect.left = -(w >> 5);
        trackRect.top = 0;
        trackRect.right = w >> 5;
        trackRect.bottom = h;
        thumbHalfWidth = thumb.getIntrinsicWidth() >> 1;
        thumbHalfHeight = thumb.getIntrinsicHeight() >> 1;
        // The thumb is a quarter of the drawable's width and height. A 64x64 sun gives -8..8
        // horizontally and a height of 16, which is also stored in thumbRectHeight for
        // setProgress.
        thumbRect = new Rect(-(thumbHalfWidth >> 2),
                0,
                (thumbHalfWidth >> 2),
                thumbRectHeight = (thumbHalfHeight >> 1));
        // Reapplies the stored progress so the thumb matches the new height.
        setProgress(progress, false);
    }

    /**
     * @brief 设置进度
     */
    public void setProgress(float progress, boolean fromUser) {
        this.progress = progress;
        // The thumb's bottom sits at the progress height. With a height of 200, progress 0.5 and a
        // thumb height of 16, top is 84 and bottom is 100.
        int top= (int)(viewHeight * (1 - progress) - thumbRectHeight);
        if (fromUser) {
            thumbRect.top = top;
            thumbRect.bottom = thumbRect.top + thumbRectHeight;
        } else {
            thumbRect.top = top;
            thumbRect.bottom = thumbRect.top + thumbRectHeight;
        }

        // Near the bottom of views taller than 200 the top is held at 170 and the bottom is
        // stretched to the view height. For example, a height of 250 and progress 0 give top 234,
        // which is clamped to 170..250.
        if (thumbRect.bottom > HEIGHT_LIMIT && thumbRect.top > MAX_TOP) {
            thumbRect.bottom = viewHeight;
            thumbRect.top = MAX_TOP;
        }

        // At progress 1, top becomes -16 and bottom 0. Both fall outside the limits, so the thumb
        // is pinned to 0..30 and stays visible.
        if (thumbRect.top <0 && thumbRect.bottom < MIN_BOTTOM) {
            thumbRect.top = 0;
            thumbRect.bottom = MIN_BOTTOM;
        }

        // postInvalidate schedules the redraw and may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

}
