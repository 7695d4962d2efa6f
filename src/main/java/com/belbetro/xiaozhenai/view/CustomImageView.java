/*
 * Clips an image to a rounded rectangle through a view outline and scales it with center crop.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片: 内容裁成圆角矩形, 正方形的小图 (如头像) 裁成圆形
 */
public class CustomImageView extends AppCompatImageView {

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 8 dp corner radius is computed once, in pixels, at construction.
        final float corner = 8 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int w = view.getWidth();
                int h = view.getHeight();
                // Square views up to 60 dp get half the width as radius, which makes a circle. A
                // 48x48 dp view is a circle, while 100x100 dp or 48x40 dp get the fixed 8 dp
                // corners.
                float radius = w == h && w <= 60 * view.getResources().getDisplayMetrics().density ? w / 2f : corner;
                outline.setRoundRect(0, 0, w, h, radius);
            }
        });
        // Without setClipToOutline the outline would only shape shadows, and the image would stay
        // square.
        setClipToOutline(true);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
