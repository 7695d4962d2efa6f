/*
 * Draws an image span centred vertically on the text's glyph box, rather than letting it sit on
 * the baseline.
 */
package com.belbetro.xiaozhenai.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(@NonNull Drawable b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // This takes the midpoint between ascent and descent around baseline y, then subtracts
        // half the drawable's bounds bottom. For example, y=100, ascent=-40, descent=10 and
        // bottom=20 give (110+60)/2-10=75.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY); // 绘制图片位置
        drawable.draw(canvas);
        canvas.restore();
    }
}
