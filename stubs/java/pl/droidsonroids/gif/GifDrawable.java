// Stand-in for android-gif-drawable's GifDrawable, whose real library decodes through an
// Android-only native library the JVM can't load; it shows the GIF's first frame and only
// tracks whether it has been started.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class GifDrawable extends Drawable implements Animatable {

    private Bitmap bitmap;
    private boolean running;

    public GifDrawable(Resources res, int id) {
        bitmap = BitmapFactory.decodeResource(res, id);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getBounds(), null);
        }
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void pause() {
        running = false;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap != null ? bitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap != null ? bitmap.getHeight() : -1;
    }

    /**
     * Alpha is ignored in this stub; the library's GifDrawable applies it to the paint it draws
     * frames with.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * The color filter is dropped here, unlike the library's GifDrawable, which sets it on its
     * drawing paint.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
