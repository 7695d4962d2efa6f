/*
 * Stand-in for the androidx variant of the Emojicon library (io.github.rockerhieu.emojicon), which no
 * registry serves. A TextView that draws emoji characters as the library's emoji images; the drawing
 * is done by the served com.rockerhieu.emojicon view it extends (plain TextView, no support library).
 */
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;

public class EmojiconTextView extends com.rockerhieu.emojicon.EmojiconTextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
