/*
 * Wraps one ImageView in a padded FrameLayout and moves the whole view with the finger. On down it
 * records the gap between the view's position and the raw touch point, each move adds that gap
 * back, and up counts as a click only if the finger never left the touch slop. A selected sticker
 * shows a red stroke as its background, drawn in the padding around the image; deselecting is left
 * to the caller.
 */
package videoapp.photoframe.kiteday.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A sticker over the picture: touching it selects it, dragging moves it. */
public class StickerView extends FrameLayout {

    /** The image of the sticker made last; its maker sets the picture through it. */
    public static ImageView imageView;

    private final GradientDrawable border = new GradientDrawable();
    private float offsetX, offsetY, downX, downY;
    private boolean dragged;

    public StickerView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // This is 3 dp in pixels. It serves as both the padding and the stroke width, so the
        // border fits exactly in the padding.
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        border.setStroke(pad, Color.RED);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mark(true);
                dragged = false;
                downX = event.getRawX();
                downY = event.getRawY();
                // Raw coordinates are screen-based, so the offset stays valid while the view
                // itself moves. For example, with the view at x 100 and a down at 10, the offset
                // is 90; a move to 60 sets x to 150.
                offsetX = getX() - downX;
                offsetY = getY() - downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // The |= keeps dragged true once the slop is crossed, even if the finger comes
                // back.
                dragged |= Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop;
                setX(event.getRawX() + offsetX);
                setY(event.getRawY() + offsetY);
                return true;
            case MotionEvent.ACTION_UP:
                // A click listener on the sticker therefore fires for taps only, never at the end
                // of a drag.
                if (!dragged)
                    performClick();
                return true;
        }
        // Cancel and other actions fall through to FrameLayout; they neither click nor deselect.
        return super.onTouchEvent(event);
    }

    public void deselect() {
        mark(false);
    }

    private void mark(boolean selected) {
        setSelected(selected);
        setBackground(selected ? border : null);
    }
}
