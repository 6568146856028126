/*
 * Fills a strip of square emoji cells, using FrameAdapter.ImageHolder, from a list of drawable
 * ids. Tapping a cell builds a new StickerView, sets the emoji on it through the static
 * StickerView.imageView, which the constructor has just assigned, and adds the sticker to the
 * picture layout, so every tap adds one more sticker.
 */
package videoapp.photoframe.kiteday.editor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<FrameAdapter.ImageHolder> {

    private final Context context;
    private final List<EmojiItem> emojiItems;
    private final RelativeLayout pictureLayout;

    public EmojiAdapter(Context context, List<EmojiItem> emojiItems, RecyclerView recyclerView,
                        RelativeLayout pictureLayout) {
        this.context = context;
        this.emojiItems = emojiItems;
        this.pictureLayout = pictureLayout;
    }

    @Override
    public FrameAdapter.ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameAdapter.ImageHolder(parent);
    }

    @Override
    public void onBindViewHolder(FrameAdapter.ImageHolder holder, int position) {
        final int drawableId = emojiItems.get(position).drawableId;
        holder.image.setImageResource(drawableId);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StickerView sticker = new StickerView(context);
                // This must come straight after the constructor. The static field points at the
                // newest sticker's image, so building another sticker in between would put this
                // emoji on that one.
                StickerView.imageView.setImageResource(drawableId);
                pictureLayout.addView(sticker);
            }
        });
    }

    @Override
    public int getItemCount() {
        return emojiItems.size();
    }
}
