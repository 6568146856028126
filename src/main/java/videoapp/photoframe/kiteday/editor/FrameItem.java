/*
 * Holds the drawable id of a full frame laid over the photo.
 */
package videoapp.photoframe.kiteday.editor;

public class FrameItem {

    final int drawableId;

    public FrameItem(int drawableId) {
        this.drawableId = drawableId;
    }
}
