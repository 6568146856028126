/*
 * Drives the app end to end under Robolectric with native graphics. Each test opens the editor as
 * a user would, through the launcher's pick button and a faked picker result, then taps views by
 * id and checks the resulting bitmaps, intents, dialogs and files. openEditor must run first in
 * every test, because it sets the editor field that all the helpers read. removeSaved empties the
 * shared save folder after each test, so saved-file counts start at zero. The helpers idle the
 * main looper wherever posted work has to finish before an assertion.
 */
package videoapp.photoframe.kiteday.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * The photo is a solid colour that is not grey, so a grey pixel after an effect proves the
     * effect ran.
     */
    static final int PHOTO = Color.rgb(200, 100, 50);

    FrameSelectC editor;

    /** The way in: the launcher, the picker's result, and the editor it starts. */
    FrameSelectC openEditor() throws Exception {
        File jpeg = File.createTempFile("photo", ".jpg");
        jpeg.deleteOnExit();
        // The photo is 40 wide and 20 high, so a quarter turn shows up as swapped sides.
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        // EXIF orientation 6 means the picture must be rotated 90 degrees clockwise to display
        // upright. An editor that honours it shows 20 wide by 40 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returns a file uri; ContentResolver.openInputStream accepts file uris, so MainActivity's
        // copy step really runs.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(FrameSelectC.class.getName(), edit.getComponent().getClassName());
        // Clears the queue so the editor intent is not what a later getNextStartedActivity call
        // returns.
        shadowOf(main).clearNextStartedActivities();
        // setup takes the activity through create, start, resume and visible, so the editor's
        // views are attached to a window.
        editor = Robolectric.buildActivity(FrameSelectC.class, edit).setup().get();
        idle();
        return editor;
    }

    static void idle() {
        // Runs every runnable already due on the main looper, such as the stubbed ad's posted
        // onAdLoaded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    Bitmap shownPhoto() {
        // The photo view must hold a BitmapDrawable; any other drawable makes this cast throw.
        return ((BitmapDrawable) this.<ImageView>view(R.id.framed_image_view).getDrawable()).getBitmap();
    }

    /** Lays the strip out wide enough for every cell, then taps cell i. */
    RecyclerView tapStrip(int i) {
        RecyclerView strip = view(R.id.rvclre11);
        // RecyclerView creates holders only for cells inside its bounds, and
        // findViewHolderForAdapterPosition gives null for any other cell. At Robolectric's default
        // density of 1 each cell is 80 px, so even 28 emoji (2240 px) fit in 4000.
        strip.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 4000, 100);
        strip.findViewHolderForAdapterPosition(i).itemView.performClick();
        return strip;
    }

    int stickers() {
        // Counts only the picture layout's direct children that are StickerViews, whatever else
        // that layout holds.
        int n = 0;
        ViewGroup picture = view(R.id.galleryImageLayout);
        for (int i = 0; i < picture.getChildCount(); i++)
            if (picture.getChildAt(i) instanceof StickerView) n++;
        return n;
    }

    static File[] saved() {
        // Gives null while the folder does not exist, hence the null check in removeSaved.
        return MainActivity.appFolder.listFiles();
    }

    @After
    public void removeSaved() {
        // Files go first because File.delete removes only an empty folder. Without this cleanup, a
        // picture saved by one test would change saved().length in the next.
        if (saved() != null)
            for (File f : saved()) f.delete();
        MainActivity.appFolder.delete();
    }

    @Test
    public void openPhotoShowsItTurnedByExif() throws Exception {
        openEditor();
        // MainActivity always passes index 0 and the path of its copied file.
        assertEquals(0, editor.getIntent().getIntExtra("index", -1));
        assertTrue(new File(editor.getIntent().getStringExtra("pic")).isFile());
        assertEquals(20, shownPhoto().getWidth());
        assertEquals(40, shownPhoto().getHeight());
    }

    @Test
    public void frameTapPutsThatFrameOverThePhoto() throws Exception {
        openEditor();
        view(R.id.frame).performClick();
        // Positions start at 0, so cell 3 is expected to apply frame4.
        RecyclerView strip = tapStrip(3);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(15, strip.getAdapter().getItemCount());
        Bitmap shown = ((BitmapDrawable) this.<ImageView>view(R.id.imageViewFrame).getDrawable()).getBitmap();
        // sameAs compares pixels, so the frame view must hold frame4 decoded at the same density.
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame4)));
    }

    @Test
    public void effectTapShowsThatEffectAndAsksForAnAd() throws Exception {
        openEditor();
        view(R.id.effect).performClick();
        // Cell 15 is the last of 16 effects, and effectRules shows that effect 15 turns the photo
        // grey.
        RecyclerView strip = tapStrip(15);
        assertEquals(16, strip.getAdapter().getItemCount());
        int pixel = shownPhoto().getPixel(5, 5);
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
        // The field is private, so it is read by reflection. Non-null shows the effect tap created
        // an ad.
        java.lang.reflect.Field ad = FrameSelectC.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        assertNotNull(ad.get(editor));
    }

    @Test
    public void effectRules() throws Exception {
        openEditor();
        Bitmap b = shownPhoto();
        // Effect 0 and the out-of-range index 16 both return the very same bitmap object.
        assertSame(b, editor.applyEffect(b, 0));
        assertSame(b, editor.applyEffect(b, 16));
        int gray = editor.applyEffect(b, 15).getPixel(3, 3);
        assertEquals(Color.red(gray), Color.blue(gray));
        // Any weighted grey of (200, 100, 50) lies between 50 and 200; the open bounds also allow
        // for JPEG drift.
        assertTrue(Color.red(gray) > 50 && Color.red(gray) < 200);

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = 4000;
        o.outHeight = 3000;
        // Shrinking by 8 gives 500x375, still at least 250 each way, while 200x200 is already
        // under 250, so the factor stays 1.
        assertEquals(8, FrameSelectC.calculateInSampleSize(o, 250, 250));
        o.outWidth = 200;
        o.outHeight = 200;
        assertEquals(1, FrameSelectC.calculateInSampleSize(o, 250, 250));
    }

    /** Opens the text dialog, types the text and taps font 2. */
    Dialog addText(String text) {
        view(R.id.iv_addText1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtText)).setText(text);
        GridView fonts = dialog.findViewById(R.id.list);
        assertEquals(14, fonts.getAdapter().getCount());
        // The clicked view comes from the adapter because performItemClick needs a view, and the
        // grid inside the dialog has not been laid out.
        fonts.performItemClick(fonts.getAdapter().getView(2, null, fonts), 2, 2);
        return dialog;
    }

    @Test
    public void fontTapAddsTextStickerAndEmptyTextAddsNone() throws Exception {
        openEditor();
        Dialog dialog = addText("Hi");
        // A font tap with text closes the dialog and adds one sticker. The empty-text round that
        // follows must add none, so the count stays at 1.
        assertFalse(dialog.isShowing());
        assertEquals(1, stickers());
        addText("");
        assertEquals(1, stickers());
    }

    @Test
    public void colourPickerOkSetsTextAndStickerColour() throws Exception {
        openEditor();
        view(R.id.iv_addText1).performClick();
        Dialog textDialog = ShadowDialog.getLatestDialog();
        textDialog.findViewById(R.id.bcolor).performClick();
        // Lets the picker dialog opened by the colour button come up before it is fetched.
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        long t = SystemClock.uptimeMillis();
        // Touches the right end of the top row of the saturation-brightness square: full
        // saturation and brightness at the picker's current hue. Expecting pure red means the hue
        // must be 0 when the picker opens.
        square.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, square.getWidth(), 0, 0));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, ((EditText) textDialog.findViewById(R.id.edtText)).getCurrentTextColor());
        addText("Hi");
        // This is the newest sticker's image, here the text sticker just added. The scan needs
        // only one exact Color.RED pixel, since edge pixels are blends.
        Bitmap text = ((BitmapDrawable) StickerView.imageView.getDrawable()).getBitmap();
        boolean red = false;
        for (int x = 0; x < text.getWidth(); x++)
            for (int y = 0; y < text.getHeight(); y++)
                red |= text.getPixel(x, y) == Color.RED;
        assertTrue(red);
    }

    @Test
    public void emojiTapAddsStickerAndBackClosesStripFirst() throws Exception {
        openEditor();
        view(R.id.iv_addEmogies).performClick();
        view(R.id.iv_addEmogies).performClick();
        RecyclerView strip = tapStrip(27);
        // There are 28 emoji, so cell 27 is the last one.
        assertEquals(28, strip.getAdapter().getItemCount());
        assertEquals(1, stickers());
        // The first back press only hides the open strip and keeps the activity; the second
        // finishes it.
        editor.onBackPressed();
        assertTrue(strip.getVisibility() != View.VISIBLE);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void dragMovesStickerAndTapOnPhotoDeselects() throws Exception {
        openEditor();
        view(R.id.iv_addEmogies).performClick();
        tapStrip(0);
        // The sticker is the parent of the static image view, that is, the one the emoji tap
        // created.
        StickerView sticker = (StickerView) StickerView.imageView.getParent();
        float x = sticker.getX(), y = sticker.getY();
        long t = SystemClock.uptimeMillis();
        // obtain sets the raw coordinates that StickerView reads to these same values.
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moving from (10, 10) to (60, 40) shifts the view by (50, 30), far past the touch slop,
        // so the up below is not a click.
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 40, 0));
        // A drag keeps the selection; only a tap on the photo view is expected to end it.
        assertTrue(sticker.isSelected());
        assertEquals(x + 50, sticker.getX(), 0.01);
        assertEquals(y + 30, sticker.getY(), 0.01);
        view(R.id.framed_image_view).performClick();
        assertFalse(sticker.isSelected());
    }

    @Test
    public void saveWritesThePictureAsJpeg() throws Exception {
        openEditor();
        view(R.id.save).performClick();
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        // Exactly one file, because removeSaved emptied the folder after the previous test.
        assertEquals(1, saved().length);
        assertTrue(saved()[0].getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved()[0].getPath());
        // The JPEG must be the whole picture layout, pixel for pixel in size.
        assertEquals(view(R.id.galleryImageLayout).getWidth(), jpeg.getWidth());
        assertEquals(view(R.id.galleryImageLayout).getHeight(), jpeg.getHeight());
        assertEquals(View.VISIBLE, view(R.id.saveline).getVisibility());
    }

    @Test
    public void shareSavesFirstThenSendsTheFile() throws Exception {
        openEditor();
        view(R.id.share).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream must be the one saved file, so share saves before it builds the send intent.
        assertEquals(Uri.fromFile(saved()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        openEditor();
        view(R.id.rate_frame).performClick();
        Intent rate = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store page is addressed by the app's package name.
        assertEquals(Uri.parse("market://details?id=videoapp.photoframe.kiteday.editor"), rate.getData());
    }

    @Test
    public void albumAsksForPermissionsOrShowsSavedPictures() throws Exception {
        openEditor();
        view(R.id.album_frame).performClick();
        // Without storage permission, the album button asks with request code 123, Robolectric
        // records that request as a started intent, and nothing else starts after it.
        assertEquals(123, shadowOf(editor).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(editor).getNextStartedActivity().getAction());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Saves once so the album has one picture to show.
        view(R.id.save).performClick();
        // Only READ_EXTERNAL_STORAGE is granted, so the editor must check just that permission for
        // this second tap to open the album.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        view(R.id.album_frame).performClick();
        Intent album = shadowOf(editor).getNextStartedActivity();
        assertEquals(SavedImageGive.class.getName(), album.getComponent().getClassName());
        SavedImageGive gallery = Robolectric.buildActivity(SavedImageGive.class, album).setup().get();
        GridView pictures = (GridView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pictures.getAdapter().getCount());
        // getView decodes the cell at once, so a non-null bitmap shows the two-pass decode worked
        // on the saved JPEG.
        ImageView cell = (ImageView) pictures.getAdapter().getView(0, null, pictures);
        assertNotNull(((BitmapDrawable) cell.getDrawable()).getBitmap());
    }
}
