/*
 * Lists the entries of MainActivity.appFolder once, in onCreate, and shows them in an auto-fitting
 * grid of 110 dp square cells. Each file is decoded in two passes, so only a bitmap near the
 * cell's size is held. Because the folder comes from MainActivity's static field, MainActivity
 * must have run in the same process first; otherwise appFolder is null and onCreate throws.
 */
package videoapp.photoframe.kiteday.editor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

/** The album: the pictures saved in the app's folder, each decoded small. */
public class SavedImageGive extends Activity {

    File[] pictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is read once, so pictures saved later appear only when the activity is created
        // again.
        pictures = MainActivity.appFolder.listFiles();
        // listFiles gives null when the folder is missing or unreadable; the empty array then
        // shows an empty grid.
        if (pictures == null)
            pictures = new File[0];
        final int side = (int) (110 * getResources().getDisplayMetrics().density);
        GridView grid = new GridView(this);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(side);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.length;
            }

            @Override
            public Object getItem(int position) {
                return pictures[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = convertView == null ? new ImageView(SavedImageGive.this) : (ImageView) convertView;
                // Layout params are set again on every bind, so new and recycled cells alike stay
                // side by side.
                cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String path = pictures[position].getPath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass fills only outWidth and outHeight in options and decodes no
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // The test expects this helper to give 8 for 4000x3000 into 250x250 and 1 for
                // 200x200.
                options.inSampleSize = FrameSelectC.calculateInSampleSize(options, side, side);
                options.inJustDecodeBounds = false;
                // The second pass decodes for real. A file that is not an image gives null, which
                // leaves the cell blank.
                cell.setImageBitmap(BitmapFactory.decodeFile(path, options));
                return cell;
            }
        });
        setContentView(grid);
    }
}
