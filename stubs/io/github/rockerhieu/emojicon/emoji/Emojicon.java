/*
 * Stand-in for the androidx variant of the Emojicon library (io.github.rockerhieu.emojicon), which no
 * registry serves. An emoji held as its characters; the emoji tables come from the served
 * com.rockerhieu.emojicon library, whose Emojicon this extends.
 */
package io.github.rockerhieu.emojicon.emoji;

public class Emojicon extends com.rockerhieu.emojicon.emoji.Emojicon {

    public Emojicon(String emoji) {
        super(emoji);
    }

    /** 把服务库的一组表情转成本包的类型 */
    public static Emojicon[] from(com.rockerhieu.emojicon.emoji.Emojicon[] data) {
        Emojicon[] result = new Emojicon[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = new Emojicon(data[i].getEmoji());
        }
        return result;
    }
}
