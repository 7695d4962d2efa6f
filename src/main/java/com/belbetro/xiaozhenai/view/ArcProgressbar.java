/*
 * Draws a fixed-size circular gauge: a faint 270° background track with a solid progress arc over
 * it, both open at the bottom. Sizes are set in init and changed through setmWidth, which
 * recomputes the arc bounds that onDraw and onMeasure rely on. Progress is set directly, or posted
 * from another thread via setProgressAsync.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.utils.Type;

public class ArcProgressbar extends View {
    private int diameter;//直径，圆形view的宽高
    private int strokeWidth;// 线宽
    private int progress;// 进度值
    private Paint paint;
    private RectF arcBounds;//圆弧矩形
    private final int bgColor;
    private final int progressColor;

    public ArcProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the color attribute from the standard Android namespace; when it is absent, each
        // lookup falls back to its own default color resource.
        int attrResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "color", R.color.bg_progress);
        bgColor = getResources().getColor(attrResourceId);
        int attrResourceId1 = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "color", R.color.ft_progress);
        progressColor = getResources().getColor(attrResourceId1);
        init();
    }

    private void init() {
        diameter=Type.DisplayUtils.dpToPx(65);
        strokeWidth=Type.DisplayUtils.dpToPx(16);
        //画笔初始化
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // The painted line is half of strokeWidth, while the bounds and the measured size reserve
        // the full strokeWidth.
        paint.setStrokeWidth(strokeWidth*0.5f);// 线宽
        paint.setStrokeCap(Paint.Cap.ROUND);// 线帽（结束时的形状，ROUND圆形）
        paint.setColor(bgColor);// 颜色
        //圆弧矩形
        arcBounds = new RectF(strokeWidth / 2f, strokeWidth / 2f, diameter + strokeWidth / 2f, diameter + strokeWidth / 2f);
        progress=0;
    }

    public void setProgressAsync(final int progress) {
        // Posting runs setProgress on the view's UI thread, so this method can be called from a
        // worker thread.
        post(new Runnable() {
            @Override
            public void run() {
                setProgress(progress);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画完整弧线
        // progress is on a 0..360 scale mapped onto a 270° track starting at 135°. For example,
        // 180 sweeps 135°. At 360 the background track is skipped.
        if(progress<360){
            paint.setAlpha(127);
            paint.setColor(bgColor);
            canvas.drawArc(arcBounds, 135, 270, false, paint);
        }
        if (progress != 0) {
            paint.setAlpha(255);
            paint.setColor(progressColor);
            canvas.drawArc(arcBounds, 135, progress * 270f / 360f, false, paint);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so the view is always this square size.
        int size = diameter + strokeWidth;
        setMeasuredDimension(size, size);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setmWidth(int width) {
        // width is in dp. The bounds are recomputed and layout is requested because onMeasure
        // derives the size from diameter.
        this.diameter =  Type.DisplayUtils.dpToPx(width);
        arcBounds.set(strokeWidth / 2f, strokeWidth / 2f, diameter + strokeWidth / 2f, diameter + strokeWidth / 2f);
        requestLayout();
    }
}
