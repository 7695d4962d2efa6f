/*
 * Shows text with up to four compound drawables, one per side, all drawn at one shared pixel size
 * with one shared padding to the text. Sizes and drawable resources are read from the
 * ImageTextView styled attributes, with 24dp square drawables and 8dp padding as defaults; the
 * one-argument constructor sets only those defaults. Every setter stores its value and calls
 * applyDrawables, which recomputes bounds for all set drawables and pushes all four sides again,
 * so a size change also resizes drawables set earlier.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.belbetro.xiaozhenai.R;

public class ImageTextView extends AppCompatTextView {
    private int drawableWidth;
    private int drawableHeight;
    private int drawablePadding;

    private Drawable leftDrawable;
    private Drawable topDrawable;
    private Drawable rightDrawable;
    private Drawable bottomDrawable;

    public ImageTextView(Context context) {
        super(context);
        setDefaultSizes();
    }

    private void setDefaultSizes() {
        // Converts dp to pixels and truncates; at density 2.0 this gives 48 px drawables and 16 px
        // padding.
        drawableWidth = drawableHeight = (int) (24 * getResources().getDisplayMetrics().density);
        drawablePadding = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    private void readAttributes(AttributeSet attrs) {
        readAttributes(attrs, 0);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ImageTextView,
                defStyleAttr, 0);

        // Sizes are read before any drawable is set, since each setter below calls applyDrawables,
        // which uses them; the indices are positions in R.styleable.ImageTextView.
        drawableWidth = a.getDimensionPixelSize(3,
                (int) (24 * getResources().getDisplayMetrics().density));
        drawableHeight = a.getDimensionPixelSize(1,
                (int) (24 * getResources().getDisplayMetrics().density));
        drawablePadding = a.getDimensionPixelSize(2,
                (int) (8 * getResources().getDisplayMetrics().density));

        // A resource id of 0 means the attribute is absent, so only the sides given in XML are
        // loaded.
        int drawableLeftRes = a.getResourceId(4, 0);
        int drawableTopRes = a.getResourceId(6, 0);
        int drawableRightRes = a.getResourceId(5, 0);
        int drawableBottomRes = a.getResourceId(0, 0);

        if (drawableLeftRes != 0) {
            setLeftDrawable(drawableLeftRes);
        }
        if (drawableTopRes != 0) {
            setTopDrawable(drawableTopRes);
        }
        if (drawableRightRes != 0) {
            setRightDrawable(drawableRightRes);
        }
        if (drawableBottomRes != 0) {
            setBottomDrawable(drawableBottomRes);
        }

        a.recycle();
    }

    private void applyDrawables() {
        setDrawableBounds(leftDrawable);
        setDrawableBounds(topDrawable);
        setDrawableBounds(rightDrawable);
        setDrawableBounds(bottomDrawable);

        // setCompoundDrawables uses the bounds set just above rather than each drawable's
        // intrinsic size; a null side shows no drawable.
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);

        setCompoundDrawablePadding(drawablePadding);
    }

    private void setDrawableBounds(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        }
    }

    public void setBottomDrawable(int resId) {
        bottomDrawable = ContextCompat.getDrawable(getContext(), resId);
        applyDrawables();
    }

    /**
     * Both values are pixels and apply to all four sides.
     */
    public void setDrawableSize(int width, int height) {
        drawableWidth = width;
        drawableHeight = height;
        applyDrawables();
    }

    public void setLeftDrawable(int resId) {
        leftDrawable = ContextCompat.getDrawable(getContext(), resId);
        applyDrawables();
    }

    public void setRightDrawable(int resId) {
        rightDrawable = ContextCompat.getDrawable(getContext(), resId);
        applyDrawables();
    }

    public void setTopDrawable(int resId) {
        topDrawable = ContextCompat.getDrawable(getContext(), resId);
        applyDrawables();
    }
}
