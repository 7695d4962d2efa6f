/*
 * Stand-in for the androidx variant of the Emojicon library (io.github.rockerhieu.emojicon), which no
 * registry serves. Loads a GIF sticker from its url into a GifImageView (through Glide, which is
 * served and plays GIFs).
 */
package io.github.rockerhieu.emojicon;

import com.bumptech.glide.Glide;

import pl.droidsonroids.gif.GifImageView;

public class GifLoader {

    public static void load(String url, GifImageView view) {
        Glide.with(view).load(url).into(view);
    }
}
