package brinotra.com.studymate.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Draws a drawable into a new bitmap, for image views that take a Bitmap.
 */
public class BitmapUtils {

    /**
     * The bitmap has the drawable's own size plus padding pixels on every side; 0 gives the plain
     * drawable.
     */
    public static Bitmap createBitmap(Drawable drawable, int padding) {
        // A drawable without an intrinsic size reports -1. With padding 0 the bitmap size is then
        // not positive and createBitmap throws.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(width + padding * 2, height + padding * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Offsets the drawable by padding. A 24x24 drawable with padding 4 gives a 32x32 bitmap
        // drawn from 4 to 28.
        drawable.setBounds(padding, padding, padding + width, padding + height);
        drawable.draw(canvas);

        return bitmap;
    }
}
