package unnamed;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * Short messages as a toast or a snackbar. Nothing is cached between calls.
 */
public class ToastHelper {

    /**
     * Short toast. Toasts need the main looper; services post here through a main-looper
     * Handler.
     */
    public static void show(Context context, String message) {
        Log.d("ToastHelper", "show: " + message);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Snackbar on the anchor's screen. The anchor is often getCurrentFocus() or getView(), which
     * can be null; then a toast is shown instead.
     */
    public static void show(Context context, View anchor, String message) {
        if (anchor == null) {
            show(context, message);
            return;
        }
        Snackbar.make(anchor, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Same as show(context, anchor, message), including the toast fallback when the anchor is
     * null.
     */
    public static void showMessage(Context context, View anchor, String message) {
        show(context, anchor, message);
    }

    /**
     * Same as show(context, anchor, message).
     */
    public static void showSnackbar(Context context, View anchor, String message) {
        show(context, anchor, message);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    /**
     * Long toast for an on/off state (the call blocker).
     */
    public static void showStatusToast(Context context, String message) {
        Log.d("ToastHelper", "showStatusToast: " + message);
        // LENGTH_LONG, unlike show, so the state stays on screen longer.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

}
