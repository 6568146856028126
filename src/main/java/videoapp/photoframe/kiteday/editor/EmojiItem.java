/*
 * Holds one emoji's drawable resource id for EmojiAdapter.
 */
package videoapp.photoframe.kiteday.editor;

public class EmojiItem {

    final int drawableId;

    public EmojiItem(int drawableId) {
        this.drawableId = drawableId;
    }
}
