/*
 * Builds a one-button screen that asks the system for any image through ACTION_GET_CONTENT. It
 * copies the returned content stream into picked.jpg in the app's private files folder, then
 * starts FrameSelectC with that path as "pic" and 0 as "index". Every onCreate also sets the
 * static appFolder from a string resource, which the album and the tests read later, so this
 * activity must have been created before they use it.
 */
package videoapp.photoframe.kiteday.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The launcher: picks a photo and opens it in the frame editor. */
public class MainActivity extends Activity {

    /**
     * This request code is matched in onActivityResult to tell this pick apart from any other
     * result.
     */
    static final int PICK_IMAGE = 1;

    /** The folder where the editor saves its pictures. */
    public static File appFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appFolder = new File(getResources().getString(R.string.app_file_path));
        Button pick = new Button(this);
        pick.setText(R.string.pick);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                startActivityForResult(i, PICK_IMAGE);
            }
        });
        setContentView(pick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or a result with no uri ends here quietly, and no
        // editor is started.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        // The picked stream is copied into a file of the app's own, since the editor reads a path.
        File pic = new File(getFilesDir(), "picked.jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(pic)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read signals the end. Every pick overwrites the same
            // picked.jpg.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        } catch (IOException e) {
            // A failed open or copy shows the exception's message and returns before the editor
            // starts.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Intent edit = new Intent(this, FrameSelectC.class);
        edit.putExtra("pic", pic.getPath());
        edit.putExtra("index", 0);
        startActivity(edit);
    }
}
