package unnamed;

import android.content.Context;

/**
 * Static size conversions.
 */
public class DimenUtils {

    /**
     * Converts dp to pixels with the display density, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 8 dp at density 2.75 gives 22 px.
        return Math.round(dp * density);
    }
}
