/*
 * Maps a colour key to the colour or background drawable of the user's current theme. The theme is
 * the integer stored under "theme_selected_id" in default shared preferences. From it,
 * getThemeColorNames picks one of four string arrays of colour codes, and getThemeDrawableIds
 * picks one of three lists of drawable ids. The two lookup methods then index those arrays in a
 * fixed key order starting blue, navy, red. Unknown keys fall back to navy's slot, index 1.
 */
package brinotra.com.studymate.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import brinotra.com.studymate.R;

public class ThemeHelper {


    /**
     * The theme's array needs at least eight entries for "orange" to resolve. Each entry goes to
     * Color.parseColor, which throws IllegalArgumentException on a code it can't parse. "lite"
     * ignores the theme and returns one fixed colour, and a null key throws NullPointerException,
     * as a switch on a String does.
     */
    public static final int getThemeColor(Context context, String color_key) {
        String[] color_names = getThemeColorNames(context);
        switch (color_key) {
            case "blue":
                return Color.parseColor(color_names[0]);
            case "navy":
                return Color.parseColor(color_names[1]);
            case "red":
                return Color.parseColor(color_names[2]);
            case "purple":
                return Color.parseColor(color_names[3]);
            case "pink":
                return Color.parseColor(color_names[4]);
            case "green":
                return Color.parseColor(color_names[5]);
            case "yellow":
                return Color.parseColor(color_names[6]);
            case "orange":
                return Color.parseColor(color_names[7]);
            case "lite":
                return Color.parseColor("#FFCCFF9A");
            default:
                return Color.parseColor(color_names[1]);
        }
    }

    /**
     * Keys map to the same slots as in getThemeColor, but there is no "orange" case, so orange
     * takes the default navy slot. "lite" and "selected" return fixed drawables whatever the
     * theme.
     */
    public static Drawable getThemeDrawable(Context context, String key) {
        int[] drawable_ids = getThemeDrawableIds(context);
        switch (key) {
            case "blue":
                return context.getResources().getDrawable(drawable_ids[0]);
            case "navy":
                return context.getResources().getDrawable(drawable_ids[1]);
            case "red":
                return context.getResources().getDrawable(drawable_ids[2]);
            case "purple":
                return context.getResources().getDrawable(drawable_ids[3]);
            case "pink":
                return context.getResources().getDrawable(drawable_ids[4]);
            case "green":
                return context.getResources().getDrawable(drawable_ids[5]);
            case "yellow":
                return context.getResources().getDrawable(drawable_ids[6]);
            case "lite":
                return context.getResources().getDrawable(R.drawable.events_background_gradient_lite);
            case "selected":
                return context.getResources().getDrawable(R.drawable.selected_drawable);
            default:
                return context.getResources().getDrawable(drawable_ids[1]);
        }
    }

    public static int[] getThemeDrawableIds(Context context) {
        // If no theme has been stored, this and getThemeColorNames both treat it as 1.
        int theme_id = PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_selected_id", 1);
        // Theme 1 alternates dark and lite gradients: navy, purple and green get the lite
        // gradient, and blue, red, pink and yellow get the dark one.
        if (theme_id == 1)
            return new int[]{
                    R.drawable.events_background_gradient_dark,
                    R.drawable.events_background_gradient_lite,
                    R.drawable.events_background_gradient_dark,
                    R.drawable.events_background_gradient_lite,
                    R.drawable.events_background_gradient_dark,
                    R.drawable.events_background_gradient_lite,
                    R.drawable.events_background_gradient_dark};
        else if (theme_id == 2)
            return new int[]{R.drawable.events_background_gradient_blue2,
                    R.drawable.events_background_gradient_navy2,
                    R.drawable.events_background_gradient_red2,
                    R.drawable.events_background_gradient_purple2,
                    R.drawable.events_background_gradient_pink2,
                    R.drawable.events_background_gradient_green2,
                    R.drawable.events_background_gradient_yellow2};
        else if (theme_id == 3)
            return new int[]{R.drawable.events_background_gradient_blue,
                    R.drawable.events_background_gradient_navy,
                    R.drawable.events_background_gradient_red,
                    R.drawable.events_background_gradient_purple,
                    R.drawable.events_background_gradient_pink,
                    R.drawable.events_background_gradient_green,
                    R.drawable.events_background_gradient_yellow};
        else return new int[]{R.drawable.events_background_gradient_blue,
                    R.drawable.events_background_gradient_navy,
                    R.drawable.events_background_gradient_red,
                    R.drawable.events_background_gradient_purple,
                    R.drawable.events_background_gradient_pink,
                    R.drawable.events_background_gradient_green,
                    R.drawable.events_background_gradient_yellow};
    }

    /**
     * Theme 4 has its own colour array here, while getThemeDrawableIds gives it the theme 3
     * drawables. Any id outside 1 to 4 uses the theme 1 colours.
     */
    public static String[] getThemeColorNames(Context context) {
        int selectedThemeId = PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_selected_id", 1);
        switch (selectedThemeId){
            case 1:
                return  context.getResources().getStringArray(R.array.color);

            case 2:
                return  context.getResources().getStringArray(R.array.color2);

            case 3:
                return  context.getResources().getStringArray(R.array.color3);

            case 4 :
                return  context.getResources().getStringArray(R.array.color4);

            default :
                return  context.getResources().getStringArray(R.array.color);
        }
    }
}
