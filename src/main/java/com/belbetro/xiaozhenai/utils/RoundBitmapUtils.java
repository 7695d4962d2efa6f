/*
 * Makes a copy of a bitmap with each corner rounded by its own radius and sets it as a
 * ConstraintLayout background. setRoundedBackgroundRes decodes a resource and hands the bitmap to
 * setRoundedBackground. That method runs it through roundBitmapCorners and wraps the result in a
 * BitmapDrawable. dpToPx is a separate helper for turning dp radii into pixels.
 */
package com.belbetro.xiaozhenai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import androidx.constraintlayout.widget.ConstraintLayout;

public class RoundBitmapUtils {

    /**
     * Scales by screen density, e.g. 8 dp at density 3.0 gives 24 px.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
    /**
     * 创建一个带有指定形状圆角的新 Bitmap
     *
     * @param bitmap 原始 Bitmap
     * @param topLeft 左上角的圆角半径
     * @param topRight 右上角的圆角半径
     * @param bottomRight 右下角的圆角半径
     * @param bottomLeft 左下角的圆角半径
     * @return 处理后的 Bitmap
     */
    private static Bitmap roundBitmapCorners(Bitmap bitmap, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The new ARGB_8888 bitmap starts fully transparent, so pixels outside the rounded path
        // stay see-through.
        Bitmap roundedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Source and target have the same size, so the shader maps source pixels one to one; the
        // path only decides which of them get painted.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Path path = new Path();
        // addRoundRect takes an x and a y radius for each corner, clockwise from top-left. Each
        // corner gets a circular radius measured in bitmap pixels, not view pixels.
        float[] radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        canvas.drawPath(path, paint); // 绘制圆角路径
        return roundedBitmap;
    }

    /**
     * 为 ConstraintLayout 设置带有指定形状圆角的背景
     *
     * @param layout ConstraintLayout 实例
     * @param resId 背景资源 ID
     * @param topLeft 左上角的圓角半徑
     * @param topRight 右上角的圓角半徑
     * @param bottomRight 右下角的圓角半徑
     * @param bottomLeft 左下角的圓角半徑
     */
    public static void setRoundedBackgroundRes(ConstraintLayout layout, int resId, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // decodeResource may scale the image to the screen density, so the radii act on the
        // decoded size. originalBitmap must be non-null, because roundBitmapCorners reads its
        // width and height first.
        Bitmap originalBitmap = BitmapFactory.decodeResource(layout.getResources(), resId);
        setRoundedBackground(layout,originalBitmap, topLeft, topRight, bottomRight, bottomLeft);
    }
    public static void setRoundedBackground(ConstraintLayout layout,Bitmap originalBitmap, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        Bitmap roundedBitmap = roundBitmapCorners(originalBitmap, topLeft, topRight, bottomRight, bottomLeft);
        // The drawable is stretched to the layout's bounds, so corners look rounder or flatter
        // when the bitmap and view sizes differ.
        BitmapDrawable drawable = new BitmapDrawable(layout.getResources(), roundedBitmap);
        layout.setBackground(drawable);
    }
}
