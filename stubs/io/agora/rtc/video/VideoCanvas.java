/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc), whose call engine is native code that can't load
 * here. Where one user's video is drawn: the view, how it is scaled, and whose video it is.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
