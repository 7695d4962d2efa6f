/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose decoder is native code that can't
 * load here. An ImageView that, like the library's, turns a GIF given as src, background or image
 * resource into a GifDrawable (so callers can cast getDrawable() and start it); other resources load
 * as in a plain ImageView.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyGifAttributes(attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyGifAttributes(attrs);
    }

    private void applyGifAttributes(AttributeSet attrs) {
        if (attrs == null || isInEditMode()) {
            return;
        }
        GifDrawable src = loadGif(attrs.getAttributeResourceValue(ANDROID_NS, "src", 0));
        if (src != null) {
            super.setImageDrawable(src);
        }
        GifDrawable background = loadGif(attrs.getAttributeResourceValue(ANDROID_NS, "background", 0));
        if (background != null) {
            super.setBackground(background);
        }
    }

    @Override
    public void setImageResource(int resId) {
        GifDrawable gif = loadGif(resId);
        if (gif != null) {
            setImageDrawable(gif);
        } else {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        GifDrawable gif = loadGif(resId);
        if (gif != null) {
            setBackground(gif);
        } else {
            super.setBackgroundResource(resId);
        }
    }

    /** 资源是 GIF 时返回 GifDrawable，否则返回 null */
    private GifDrawable loadGif(int resId) {
        if (resId == 0) {
            return null;
        }
        Resources res = getResources();
        try {
            String type = res.getResourceTypeName(resId);
            if (!"drawable".equals(type) && !"mipmap".equals(type) && !"raw".equals(type)) {
                return null;
            }
            return new GifDrawable(res, resId);
        } catch (Exception e) {
            return null;
        }
    }
}
