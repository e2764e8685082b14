// Stand-in for android-gif-drawable's GifImageView, whose real library decodes through an
// Android-only native library the JVM can't load; a layout's android:src becomes a GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = attrs != null ? attrs.getAttributeResourceValue(ANDROID_NS, "src", 0) : 0;
        if (id != 0) {
            setImageDrawable(new GifDrawable(context.getResources(), id));
        }
    }
}
