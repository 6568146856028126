/*
 * Fills the frame strip: cell i shows thumbItems[i], and a tap puts frameItems[i], the full frame,
 * on frameImageView. The two lists are matched only by position and the count comes from
 * thumbItems alone, so frameItems must be at least as long, or a tap past its end throws.
 */
package videoapp.photoframe.kiteday.editor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ImageHolder> {

    private final List<ThumbItem> thumbItems;
    private final ImageView frameImageView;
    private final List<FrameItem> frameItems;

    public FrameAdapter(List<ThumbItem> thumbItems, ImageView frameImageView, RecyclerView recyclerView,
                        List<FrameItem> frameItems) {
        this.thumbItems = thumbItems;
        this.frameImageView = frameImageView;
        this.frameItems = frameItems;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(parent);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        holder.image.setImageResource(thumbItems.get(position).drawableId);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameImageView.setImageResource(frameItems.get(position).drawableId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbItems.size();
    }

    /** A square cell of the strip holding one image; the emoji strip uses it too. */
    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(ViewGroup parent) {
            super(new ImageView(parent.getContext()));
            image = (ImageView) itemView;
            // Converts 80 dp to pixels. At density 2, side is 160 and each padding is 16, leaving
            // the image 128 pixels square.
            int side = (int) (80 * parent.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new RecyclerView.LayoutParams(side, side));
            image.setPadding(side / 10, side / 10, side / 10, side / 10);
        }
    }
}
