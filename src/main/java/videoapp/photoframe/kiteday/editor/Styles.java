package videoapp.photoframe.kiteday.editor;

public final class Styles {

    public static final class Styleable {
        // Read by the effect strip for the background of each preview; the platform theme supplies it.
        public static final int[] Gallery1 = {android.R.attr.galleryItemBackground};
    }
}
