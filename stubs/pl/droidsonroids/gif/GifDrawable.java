/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose decoder is native code that can't
 * load here. A GIF resource is checked by its header and shown as its first frame, decoded with
 * BitmapFactory; start/stop and the loop count are kept as the drawable's playing state.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * The constructor requires a GIF87a or GIF89a signature in the resource's first six bytes, then
 * keeps one decoded bitmap, which draw scales to the bounds. start and stop only set the flag and
 * redraw, and setLoopCount only checks the range and stores the value, so nothing animates, unlike
 * the library.
 */
public class GifDrawable extends Drawable implements Animatable {
    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    // 和原库一样，创建后就处于播放状态
    private boolean running = true;
    private int loopCount;

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        InputStream in = res.openRawResource(id);
        try {
            byte[] header = new byte[6];
            int read = 0;
            while (read < header.length) {
                int n = in.read(header, read, header.length - read);
                if (n < 0) break;
                read += n;
            }
            String magic = new String(header, 0, read, "ISO-8859-1");
            if (!magic.equals("GIF87a") && !magic.equals("GIF89a")) {
                throw new IOException("not a GIF: resource " + Integer.toHexString(id));
            }
        } finally {
            in.close();
        }
        // decodeResource 按资源所在密度缩放到屏幕密度
        frame = BitmapFactory.decodeResource(res, id);
        if (frame == null) {
            throw new IOException("GIF could not be decoded: resource " + Integer.toHexString(id));
        }
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public boolean isPlaying() {
        return running;
    }

    /** 播放次数，0 为无限循环 */
    public void setLoopCount(int loopCount) {
        if (loopCount < 0 || loopCount > 0xFFFF) {
            throw new IllegalArgumentException("Loop count of range <0, 65535>");
        }
        this.loopCount = loopCount;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
