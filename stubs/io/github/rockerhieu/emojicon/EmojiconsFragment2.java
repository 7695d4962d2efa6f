/*
 * Stand-in for the androidx variant of the Emojicon library (io.github.rockerhieu.emojicon), which no
 * registry serves. The emoji keyboard without the GIF page: emoji taps go to the activity's
 * EmojiconGridFragment.OnEmojiconClickedListener, backspace to its OnEmojiconBackspaceClickedListener.
 */
package io.github.rockerhieu.emojicon;

public class EmojiconsFragment2 extends EmojiconsFragment {

    public interface OnEmojiconBackspaceClickedListener extends EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    }

    public static EmojiconsFragment2 newInstance() {
        EmojiconsFragment2 fragment = new EmojiconsFragment2();
        fragment.setUseSystemDefault(false);
        return fragment;
    }
}
