/*
 * A photo-framing editor screen: it decodes the picture passed in the launching intent, shows it
 * under a chosen frame overlay, and lets the user add text and emoji stickers, pick colour
 * effects, then save or share the composed result. onCreate must run first, because it decodes the
 * bitmaps (original for effects, eb for previews), fills the parallel thumb and frame lists, sets
 * saveFolder and wires every button. A single horizontal RecyclerView is shared by the frame,
 * effect and emoji pickers, each click swapping in its own adapter. The save and share paths both
 * capture viewGroup to a JPEG through saveImage, and saveFile records the last written file so
 * share can reuse it until an effect change clears it.
 */
package videoapp.photoframe.kiteday.editor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class FrameSelectC extends Activity {

    /**
     * Static folder for saved pictures, assigned at the end of onCreate; the album click relies on
     * it being set by then.
     */
    public static File saveFolder;
    /**
     * True while the emoji picker fills the shared RecyclerView; back presses and taps close that
     * panel before doing anything else.
     */
    boolean isEmojiPanelOpen = false;

    FrameItem frameItem;
    ThumbItem thumbItem;
    EmojiItem emojiItem;
    int index=0;
    private InterstitialAd interstitialAd;
    volatile boolean showInterstitial=true;
    String picPath;
    ImageView frameImageView,frame,effect,save,share,rate,album;
    ViewGroup viewGroup;
    Bitmap bm;
    int screen_width,screen_height;
    LinearLayout l;
    RelativeLayout mainLayout, galaryLayout;
    FramedImageView imageView2;
    ImageView addTxt,addemg,bcolor;
    EditText edtxt;
    /**
     * Next id given to a new text sticker, so each added sticker gets a distinct increasing id
     * starting at 1000.
     */
    int currentNoViewId = 1000;
    AdRequest ar;
    private EmojiAdapter emoji_adapter;
    private RecyclerView recyclerView;
    private FrameAdapter frameAdapter;
    private List<Object> allItems = new ArrayList<>();
    private List<FrameItem> frameItems_1 = new ArrayList<>();
    private List<ThumbItem> thumbItems = new ArrayList<>();
    private List<FrameItem> frameItems = new ArrayList<>();
    private List<EmojiItem> emojiItems = new ArrayList<>();

    /**
     * Colour for the next text sticker; updated by the colour picker and copied into the dialog's
     * text field when it opens.
     */
    int textColor=Color.BLACK;

    /**
     * Asset font files indexed by the font grid position in the text dialog, so the grid position
     * picks fontArray[position].
     */
    String fontArray[] = {"a.ttf","b.ttf","c.ttf","d.TTF","e.TTF",
            "g.TTF","h.TTF","i.TTF","j.TTF","k.TTF",
            "l.TTF","m.TTF","n.OTF","o.TTF",};

    int emoji[] = {R.drawable.emoj1,R.drawable.emoj2,R.drawable.emoj3,
            R.drawable.emoj4,R.drawable.emoj5,R.drawable.emoj6,
            R.drawable.emoj7,R.drawable.emoj8,R.drawable.emoj9,
            R.drawable.emoj10,R.drawable.emoj11,R.drawable.emoj12,
            R.drawable.emoj13,R.drawable.emoj14,R.drawable.emoj15,
            R.drawable.emoj16,R.drawable.emoj17,R.drawable.emoj18,
            R.drawable.emoj19,R.drawable.emoj20,R.drawable.emoj21,
            R.drawable.emoj22,R.drawable.emoj23,R.drawable.emoj24,
            R.drawable.emoj25,R.drawable.emoj26,R.drawable.emoj27,
            R.drawable.emoj28};

    /**
     * Full-size frames; entry j pairs with thumbList entry j, both holding 15 items, and the two
     * lists are kept in this order for FrameAdapter.
     */
    public Integer[] frameList = {
            R.drawable.frame1, R.drawable.frame2,
            R.drawable.frame3, R.drawable.frame4,
            R.drawable.frame5, R.drawable.frame6,
            R.drawable.frame7, R.drawable.frame8,
            R.drawable.frame9, R.drawable.frame10,
            R.drawable.frame11, R.drawable.frame12,
            R.drawable.frame13, R.drawable.frame14,
            R.drawable.frame15};
    public Integer[] thumbList = {
            R.drawable.th_frame1,R.drawable.th_frame2,
            R.drawable.th_frame3, R.drawable.th_frame4,
            R.drawable.th_frame5, R.drawable.th_frame6,
            R.drawable.th_frame7, R.drawable.th_frame8,
            R.drawable.th_frame9,R.drawable.th_frame10,
            R.drawable.th_frame11, R.drawable.th_frame12,
            R.drawable.th_frame13, R.drawable.th_frame14,
            R.drawable.th_frame15};
    /**
     * Copy of the picture decoded near 250px, used only to build the effect preview thumbnails.
     */
    Bitmap eb;

    /**
     * Picture decoded by file-size bands; every chosen effect is applied to this bitmap, and it is
     * recycled on back and on destroy.
     */
    Bitmap original;

    /**
     * Last written JPEG; null means share must save before it can attach a file.
     */
    File saveFile;

    /**
     * Picks a power-of-two decode sample so the halved dimensions stay above the requested size.
     * Example: 4000x3000 with 250x250 gives halves 2000 and 1500; the loop doubles 1 to 2, 4, 8
     * and stops when 2000/8 = 250 is no longer above 250, returning 8 (a 500x375 decode). The loop
     * condition needs both dimensions above the target, so the smaller side stops it first; an
     * image already within bounds returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        int heightRatio;
        int widthRatio;
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if(height>reqHeight||width>reqWidth){
            heightRatio=height/2;
            widthRatio=width/2;
            while((heightRatio/inSampleSize)>reqHeight&&(widthRatio/inSampleSize)>reqWidth){
                inSampleSize*=2;
            }
        }

        return inSampleSize;
    }


    /**
     * Renders the view's current drawing into a new bitmap the size of the view; RGB_565 keeps no
     * alpha, and the view must already be laid out because a zero width or height makes
     * createBitmap throw.
     */
    public static Bitmap captureView(View v) {
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.RGB_565);
        // Create a canvas with the specified bitmap to draw into
        Canvas c = new Canvas(bm);
        v.draw(c);
        return bm;
    }

    /**
     * Renders the string into a bitmap in the font at fontArray[posi] and wraps it in a
     * StickerView added to galaryLayout. The text is drawn at size 100 with its top at the ascent,
     * so the bitmap is the rounded text width wide and descent plus baseline plus 50 extra pixels
     * tall. An empty string measures 0 wide, createBitmap throws, and the catch drops it with no
     * sticker added.
     */
    private void createTextSticker(String s,int posi){

        try {
        Typeface type = Typeface.createFromAsset(getAssets(),fontArray[posi]);

        Paint textPaint = new Paint();
        textPaint.setTextSize(100);
        textPaint.setTypeface(type);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Baseline is the distance from the top to the text baseline, rounded by adding 0.5 before
        // the cast.
        float baseline = (int) (-textPaint.ascent() + 0.5f); // ascent() is negative
        int width = (int) (textPaint.measureText(s) + 0.5f); // round
        int height = (int) (textPaint.descent() + baseline + 50);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(s, 0, baseline, textPaint);

        // create bitmap drawable
        Drawable imageDrawable = new BitmapDrawable(getResources(),image);

        StickerView textStickerView = new StickerView(FrameSelectC.this);
        // The drawable goes through StickerView's static imageView right after the new sticker is
        // constructed, so this order must stay.
        StickerView.imageView.setImageDrawable(imageDrawable);

            galaryLayout.addView(textStickerView);
            textStickerView.setId(currentNoViewId++);

            // Clicking a sticker deselects every sticker in galaryLayout.
            textStickerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    deselectAllStickers();
                }
            });
    } catch (Exception e) {
        }
    }

    /**
     * Compresses to JPEG at quality 100 in memory, then writes the bytes to a timestamp-named file
     * in the folder from app_file_path, creating the folder if needed. Names have one-second
     * resolution, so two saves in the same second reuse one name; createNewFile then returns false
     * and the stream overwrites the file. On success the file goes to the media scanner and a
     * toast confirms; an IOException shows a failure toast instead.
     */
    private void saveImage(Bitmap finalb){
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = timeStamp+ "_" +"Image";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        finalb.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        File saveFolder = new File(getResources().getString(R.string.app_file_path));
        if(!saveFolder.isDirectory())
            saveFolder.mkdirs();
        saveFile = new File(saveFolder, fname+".jpg");
        try {
            saveFile.createNewFile();
            try (FileOutputStream out = new FileOutputStream(saveFile)) {
                out.write(bos.toByteArray());
            }
            scanFile(saveFile);
            Toast.makeText(getApplicationContext(),"Image Saved Successfully",Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"Image could not be saved",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hands the saved path to the media scanner so gallery apps index it; the completion callback
     * does nothing.
     */
    private void scanFile(File file){
        MediaScannerConnection.scanFile(
                FrameSelectC.this,
                new String[]{file.toString()},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Copies the bitmap to a mutable ARGB_8888 copy and draws that copy over itself through a
     * zero-saturation colour matrix, leaving only luminance.
     */
    private Bitmap toGrayscale(Bitmap bmpOriginal)
    {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

        Bitmap bmpGrayscale = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        Paint p = new Paint();
        p.setColorFilter(f);
        Canvas c = new Canvas(bmpGrayscale);
        c.drawBitmap(bmpGrayscale, 0, 0, p);
        return bmpGrayscale;
    }

    /**
     * Builds a new interstitial on each call and starts loading it; each load failure immediately
     * requests again, and a successful load shows the ad while showInterstitial is true.
     */
    private void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_id));
        ar = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interstitialAd.loadAd(ar);
            }

            @Override
            public void onAdLoaded() {
                if (showInterstitial)
                    interstitialAd.show();
            }
        });
        interstitialAd.loadAd(ar);
    }

    /**
     * Deselects stickers and hides the shared RecyclerView; it is invisible rather than gone, so
     * the space it fills stays in the layout.
     */
    private void closeEmojiPanel(){
        deselectAllStickers();
        recyclerView.setVisibility(View.INVISIBLE);
        isEmojiPanelOpen = false;
    }

    /**
     * Returns a byte total: 0 for null or a missing path, the length for a plain file, otherwise a
     * breadth-first walk using the list as a queue (remove(0) takes the oldest entry). Every
     * entry's length() is added, directories included, and directories are queued for their own
     * listing; an unreadable directory lists as null and adds nothing.
     */
    public long getFolderSize(File f) {
        long size = 0;
        if (f == null){
            size = 0;
        }else if (f.exists()) {
            if (!f.isDirectory()) {
                size = f.length();
            } else {
                List<File> stack = new LinkedList<File>();
                stack.add(f);
                while (!stack.isEmpty()) {
                    File temp = stack.remove(0);
                    if(temp.exists()) {
                        File[] fileList = temp.listFiles();
                        if (fileList != null && fileList.length != 0) {
                            for (File file : fileList) {
                                size += file.length();
                                if (file.isDirectory())
                                    stack.add(file);
                            }
                        }
                    }
                }
            }
        }
        return size;
    }

    /**
     * Per pixel, averages R, G and B, then sets red to average+40 and green to average+20 (both
     * capped at 255) and keeps blue at the average. Example: (200,100,60) averages 120 and becomes
     * (160,140,120). Color.rgb makes every output pixel opaque, and getPixel/setPixel on each
     * pixel makes this slow for large bitmaps.
     */
    public Bitmap applyVintageTone(Bitmap src) {
        int height = src.getHeight();
        int width = src.getWidth();

        Bitmap bmOut = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOut);

        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setScale(0.3f, 0.3f, 0.3f, 1);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(src, 0, 0, paint);

        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                int pixel = src.getPixel(x, y);

                int bitR = Color.red(pixel);
                int bitG = Color.green(pixel);
                int bitB = Color.blue(pixel);

                int sum = bitR + bitG + bitB;

                sum /= 3;

                int valueR = sum + 40;
                int valueG = sum + 20;

                valueR = valueR > 255 ? 255 : valueR;
                valueG = valueG > 255 ? 255 : valueG;

                int color = Color.rgb(valueR, valueG, sum);
                bmOut.setPixel(x, y, color);
            }
        }

        return bmOut;
    }
    /**
     * Maps a marker to an effect: 0 and any value outside 0..15 return the same bitmap unchanged,
     * 1 is the vintage tone, 2..14 are colour tints and 15 is grayscale. EffectAdapter builds
     * previews for markers 0..15 in order, so a preview's list position is the marker passed back
     * here.
     */
    public Bitmap applyEffect(Bitmap b, int marker){
        switch (marker){
            case 0:
                break;
            case 1:
                b = applyVintageTone(b);
                break;
            case 2:
                b = applyColorTint(b,Color.RED);
                break;
            case 3:
                b = applyColorTint(b,Color.GREEN);
                break;
            case 4:
                b = applyColorTint(b,Color.BLUE);
                break;
            case 5:
                b = applyColorTint(b,Color.GRAY);
                break;
            case 6:
                b = applyColorTint(b,Color.MAGENTA);
                break;
            case 7:
                b = applyColorTint(b,Color.YELLOW);
                break;
            case 8:
                b = applyColorTint(b,Color.rgb(50,200,50));
                break;
            case 9:
                b = applyColorTint(b,Color.CYAN);
                break;
            case 10:
                b = applyColorTint(b,Color.DKGRAY);
                break;
            case 11:
                b = applyColorTint(b,Color.LTGRAY);
                break;
            case 12:
                b = applyColorTint(b,Color.rgb(200,100,100));
                break;
            case 13:
                b = applyColorTint(b,Color.rgb(200,100,200));
                break;
            case 14:
                b = applyColorTint(b,Color.rgb(150,150,50));
                break;
            case 15:
                b = toGrayscale(b);
                break;
        }
        return b;
    }

    /**
     * Decodes bounds only first, picks a sample size toward 250x250, decodes for real, then
     * rotates by the EXIF orientation. Orientations other than 90, 180 and 270 (flips included)
     * get an identity-matrix copy; if the EXIF read fails the unrotated decode is returned.
     */
    public Bitmap loadBitmapWithExif(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 250, 250);
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        Bitmap unscaledBitmap1, unscaledBitmap = BitmapFactory.decodeFile(path, options);
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                unscaledBitmap1 = Bitmap.createBitmap(unscaledBitmap, 0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), matrix, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                unscaledBitmap1 = Bitmap.createBitmap(unscaledBitmap, 0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), matrix, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                unscaledBitmap1 = Bitmap.createBitmap(unscaledBitmap, 0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), matrix, true);
            } else
                unscaledBitmap1 = Bitmap.createBitmap(unscaledBitmap, 0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
            return unscaledBitmap;
        }
        return unscaledBitmap1;
    }

    /**
     * True only when there is an active network that reports both available and connected; no
     * active network gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Multiplies each channel by the matching channel of color divided by 255; the add argument 1
     * packs to 0x000001, so only blue gains 1. Example: with RED, a pixel (100,150,200) becomes
     * (100,0,1). The copy taken from the source is one pixel narrower and shorter than b.
     */
    public Bitmap applyColorTint(Bitmap b,int color){
        Bitmap duplicate = Bitmap.createBitmap(b,0,0,b.getWidth()-1,b.getHeight()-1);
        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(color, 1));
        Canvas tintCanvas = new Canvas(duplicate);
        tintCanvas.drawBitmap(duplicate, 0, 0, paint);
        tintCanvas.save(Canvas.ALL_SAVE_FLAG);
        tintCanvas.restore();
        return duplicate;
    }

    /**
     * Chooses a fixed sample ratio from the file size instead of the pixel size, decodes with it,
     * then rotates the result by its EXIF orientation.
     */
    public Bitmap loadScaledBitmap(String path){
        final File imgFile = new File(path);
        long folderSize = getFolderSize(imgFile);
        int ratio=1;
        Log.println(Log.ASSERT,"orientation", folderSize+"");
        // Bands are in kilobytes of 1000 bytes. For a plain file, getFolderSize is just its
        // length. Example: a 2,000,000-byte photo gives 2000 kB and sample ratio 7.
        if(folderSize/1000<=250){
            ratio = 1;
            Log.println(Log.ASSERT,"2","2");
        }
        else if((folderSize/1000)>250&&(folderSize/1000)<800){
            ratio = 2;
            Log.println(Log.ASSERT,"22","22");
        }
        else if((folderSize/1000)>=800&&(folderSize/1000)<1200){
            ratio = 3;
        }
        else if((folderSize/1000)>=1200&&(folderSize/1000)<1500){
            ratio = 4;
        }
        else if((folderSize/1000)>=1500&&(folderSize/1000)<3000){
            ratio = 7;
        }
        else if((folderSize/1000)>=3000&&(folderSize/1000)<=4500){
            ratio = 12;
        }
        else if((folderSize/1000)>=4500){
            ratio = 16;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = ratio;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
        } catch (final IOException e) {
            e.printStackTrace();
            exif = null;
        }
        // A file whose EXIF could not be read is treated as normally oriented.
        int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                break;
            // Normal, undefined and flipped orientations still produce a new bitmap through an
            // identity matrix.
            default:
                matrix.postRotate(0);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                break;
        }
        return bitmap;
    }

    /**
     * Only direct children of galaryLayout that are StickerViews are deselected; other views and
     * nested stickers are left alone.
     */
    public void deselectAllStickers() {
        for (int i = 0; i < galaryLayout.getChildCount(); i++) {
            View child = galaryLayout.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).deselect();
            }
        }
    }

    /**
     * Opens the colour picker starting at textColor. OK updates both the dialog's text field and
     * textColor for the next sticker; cancel keeps both. It is reached from the text dialog's
     * colour button, so edtxt is already set when onOk runs.
     */
    public void openColorPicker(){
        try{
        // initialize color picker dialog
        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, textColor,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // color is the color selected by the user.
                        edtxt.setTextColor(color);
                        textColor=color;
                    }


                });
        colorPicker.show();

    } catch (Exception e) {
        }
    }

    /**
     * On the emoji button, rebuilds the 28-item emoji list (cleared first so repeats add no
     * duplicates), puts an EmojiAdapter on the shared RecyclerView and marks the emoji panel open.
     */
    public void finalclick(View v){
        switch (v.getId()) {

            case R.id.iv_addEmogies:

                emojiItems.clear();
                for(int q = 0; q< emoji.length; q++) {
                    emojiItem = new EmojiItem(emoji[q]);
                    emojiItems.add(emojiItem);
                }
                recyclerView = findViewById(R.id.rvclre11);
                emoji_adapter = new EmojiAdapter(FrameSelectC.this,emojiItems,recyclerView,galaryLayout);
                LinearLayoutManager layoutManager_1 = new LinearLayoutManager(FrameSelectC.this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager_1);

                recyclerView.setAdapter(emoji_adapter);
                recyclerView.setVisibility(View.VISIBLE);
                isEmojiPanelOpen = true;
                break;
        }
    }

    /**
     * A back press first closes an open emoji panel; only a second press frees original and leaves
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (isEmojiPanelOpen)
            closeEmojiPanel();
        else {
            original.recycle();
            System.gc();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frames_activity);
        addTxt = findViewById(R.id.iv_addText1);
        addemg = findViewById(R.id.iv_addEmogies);
        mainLayout = findViewById(R.id.main1);
        galaryLayout = findViewById(R.id.galleryImageLayout);
        imageView2 = findViewById(R.id.framed_image_view);
        rate = findViewById(R.id.rate_frame);
        album = findViewById(R.id.album_frame);

        // The gallery opens only when storage read access is granted or the device is below
        // Android M; otherwise permissions are requested with code 123 and nothing else happens on
        // that click.
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean permissions = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = ContextCompat.checkSelfPermission(FrameSelectC.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // The gallery reads the saved pictures, so the request is made whenever storage
                // read access is missing. Camera access alone does not open it.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    permissions = false;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                            123);
                } else {
                    permissions = true;
                }
            }
            if (permissions) {
                Intent i = new Intent(
                        getApplicationContext(),
                        SavedImageGive.class);
                // Checks saveFolder but creates MainActivity's appFolder.
                if (!saveFolder.isDirectory()) {
                    MainActivity.appFolder.mkdir();
                }
                startActivity(i);
            }

            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens this app's listing through the market scheme; the flags keep the store out
                // of this task's back stack.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(goToMarket);
            }
        });

        // Tapping the framed picture hides the picker, deselects stickers and closes the emoji
        // panel if open.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.GONE);
                deselectAllStickers();
                if (isEmojiPanelOpen)
                    closeEmojiPanel();
            }
        });
        // Shows a translucent dialog to type text and pick a colour; tapping a font in the grid
        // creates the sticker with that font index and closes the dialog. Any exception while
        // building the dialog is swallowed and no dialog appears.
        addTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    recyclerView.setVisibility(View.INVISIBLE);
                    final Dialog dialog = new Dialog(FrameSelectC.this, android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.text_tab_text_dialog);
                    edtxt = dialog.findViewById(R.id.edtText);
                    bcolor = dialog.findViewById(R.id.bcolor);
                    edtxt.setTextColor(textColor);
                    bcolor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openColorPicker();
                        }
                    });

                    FontAdapter fontAdapter = new FontAdapter(FrameSelectC.this, fontArray);
                    GridView gridview = dialog.findViewById(R.id.list);
                    gridview.setAdapter(fontAdapter);
                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            createTextSticker(edtxt.getText().toString(), position);
                            dialog.cancel();
                        }
                    });
                    dialog.show();


                } catch (Exception e) {
                }
            }
        });
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screen_height = displaymetrics.heightPixels;
        screen_width = displaymetrics.widthPixels;

        viewGroup = findViewById(R.id.galleryImageLayout);
        frameImageView = findViewById(R.id.imageViewFrame);
        //button listeners
        frame = findViewById(R.id.frame);
        effect = findViewById(R.id.effect);
        save = findViewById(R.id.save);
        share = findViewById(R.id.share);

        // The shared picker view; it is assigned here because the tap, text and save handlers use
        // it before any picker opens.
        recyclerView = findViewById(R.id.rvclre11);

        Intent i = this.getIntent();
        // Both branches read the same "pic" extra, so index does not change which picture loads.
        index = i.getExtras().getInt("index");
        if (index == 0){
            picPath = i.getExtras().getString("pic");
        }else{
            picPath = i.getExtras().getString("pic");
        }

        // Three decodes of the same file: original by file-size bands for applying effects, bitmap
        // near 250px for the first display, and eb further below for previews.
        original = loadScaledBitmap(picPath);
        Bitmap bitmap = loadBitmapWithExif(picPath);
        imageView2.setImage(bitmap);

        // Thumbnails and frames are built in the same order so position j in one list matches
        // position j in the other.
        for (int j = 0; j < (thumbList.length); j++) {
            thumbItem = new ThumbItem(thumbList[j]);
            allItems.add(thumbItem);
            thumbItems.add(thumbItem);
        }

        for(int m = 0; m< frameList.length; m++) {
            frameItem = new FrameItem(frameList[m]);
            frameItems.add(frameItem);
            frameItems_1.add(frameItem);
        }

        // Each click makes a fresh FrameAdapter with the thumbnails, the frame overlay view and
        // the full frames, then shows the picker.
        frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                frameAdapter = new FrameAdapter(thumbItems,frameImageView,recyclerView,frameItems_1);
                LinearLayoutManager layoutManager = new LinearLayoutManager(FrameSelectC.this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);

                recyclerView.setAdapter(frameAdapter);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });

        eb = loadBitmapWithExif(picPath);
        // Each click may start an interstitial when online, then rebuilds all 16 effect previews
        // from eb through a new adapter.
        effect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(isNetworkAvailable()){
                    loadInterstitialAd();
                }

                recyclerView.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(FrameSelectC.this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);

                recyclerView.setAdapter(new EffectAdapter(this,eb));
            }
        });
        // Saving hides the picker and the saveline row, deselects stickers and closes the emoji
        // panel so none of these show in the capture, writes the JPEG, then shows the row again.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isNetworkAvailable()){
                    loadInterstitialAd();
                }
                recyclerView.setVisibility(View.GONE);
                l = findViewById(R.id.saveline);
                l.setVisibility(View.GONE);
                deselectAllStickers();
                if (isEmojiPanelOpen)
                    closeEmojiPanel();
                Bitmap finalb = captureView(viewGroup);
                saveImage(finalb);
                l.setVisibility(View.VISIBLE);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/jpg");
                String shareBody = getResources().getString(R.string.app_name);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry this awesome app '"+shareBody+"' at\nhttps://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName() + "\nThis photo Frame has been shared with you..\n");
                // Saves first only when there is no current file; saveFile is set only through
                // saveImage, which runs only from save or this branch, and both assign l first, so
                // l is set whenever it is used below.
                if(saveFile==null) {
                    recyclerView.setVisibility(View.GONE);
                    l = findViewById(R.id.saveline);
                    l.setVisibility(View.GONE);
                    deselectAllStickers();
                    if (isEmojiPanelOpen)
                        closeEmojiPanel();
                    Bitmap finalb = captureView(viewGroup);
                    saveImage(finalb);
                }
                l.setVisibility(View.VISIBLE);

                // Attaches the saved file by a file Uri and lets the user choose the target app.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(saveFile));
                startActivity(Intent.createChooser(sharingIntent, "Share Via"));
            }
        });
        saveFolder = new File(getResources().getString(R.string.app_file_path));
    }




    /**
     * Frees the effect source bitmap before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        original.recycle();
        System.gc();
        super.onDestroy();
    }

    /**
     * Touches that no child view consumed reach here and deselect every sticker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        deselectAllStickers();
        return super.onTouchEvent(event);
    }

    /**
     * Lists one preview for each effect marker 0..15, built once in the constructor from the
     * bitmap given; a preview tap applies that marker to original.
     */
    private class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        ArrayList<Bitmap> previews;
        Bitmap source = null;
        int itemBackground;
        View.OnClickListener listener;

        public EffectAdapter(View.OnClickListener clickListener,Bitmap bitmap){
            source = bitmap;
            listener=clickListener;
            TypedArray s = FrameSelectC.this.obtainStyledAttributes(R.styleable.Gallery1);
            // The background resource for each preview, taken from the first styled
            // attribute. It falls back to 1 when the attribute is absent.
            itemBackground = s.getResourceId(R.styleable.Gallery1_android_galleryItemBackground,1);
            s.recycle();
            buildbmp(source);
        }

        public EffectViewHolder inflateHolder(ViewGroup parent,int viewType){
            LayoutInflater inf = LayoutInflater.from(parent.getContext());
            View v = inf.inflate(R.layout.effect_item,parent,false);
            return new EffectViewHolder(v);
        }

        /**
         * Runs applyEffect for each marker in order, so list index equals marker; marker 0 stores
         * the source bitmap itself, not a copy.
         */
        public void buildbmp(Bitmap bitmap){
            previews= new ArrayList<Bitmap>();
            for( int marker = 0; marker <=15; marker++){
                Bitmap b = applyEffect(bitmap,marker);
                previews.add(b);
            }
        }

        public void bind(EffectViewHolder holder,final int position){
            holder.image.setImageBitmap(previews.get(position));
            holder.image.setBackgroundResource(itemBackground);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The effect is applied to the larger original, not to the 250px preview in
                    // previews. saveFile is cleared so the next share saves the new look instead of
                    // reusing the old file.
                    bm = applyEffect(original,position);
                    imageView2.setImage(bm);
                    saveFile = null;
                }
            });
        }

        /**
         * Always 16 after construction, one per marker.
         */
        @Override
        public int getItemCount() {
            return previews.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bind((EffectViewHolder) holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent,viewType);
        }

        /**
         * Holds the ImageView from effect_item that shows one preview and takes its click.
         */
        public class EffectViewHolder extends  RecyclerView.ViewHolder {
            ImageView image;
            public EffectViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.effectitem);
            }
        }
    }
}
