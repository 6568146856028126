/*
 * An ImageView with one extra method, setImage, which passes the bitmap straight to setImageBitmap
 * and adds no scaling or state.
 */
package videoapp.photoframe.kiteday.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FramedImageView extends ImageView {

    public FramedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
