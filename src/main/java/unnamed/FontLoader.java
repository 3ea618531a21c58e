/*
 * Loads a Typeface from the asset path "fonts/<fontPath>.ttf", so callers pass the bare file name
 * without folder or extension.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

    public static Typeface loadTypeface(Context context, String fontPath) {
        return Typeface
                .createFromAsset(context.getAssets(), "fonts/" + fontPath + ".ttf");
    }

}
