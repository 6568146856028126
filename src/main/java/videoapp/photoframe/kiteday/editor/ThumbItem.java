/*
 * Holds the drawable id of one thumbnail cell in FrameAdapter's strip.
 */
package videoapp.photoframe.kiteday.editor;

public class ThumbItem {

    final int drawableId;

    public ThumbItem(int drawableId) {
        this.drawableId = drawableId;
    }
}
