/*
 * A Dialog that applies one window style at construction: no title bar, a transparent background
 * and a 0.5 dim. It re-stretches the window to full width whenever content is set or added. show()
 * can post a delayed self-dismiss when autoDismissMillis is zero or more, and the wrapped dismiss
 * listener removes that pending post when the dialog closes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ThemeDialog extends Dialog {

    // track pending auto dismiss
    private Handler handler;
    /**
     * Kept as one final instance so removeCallbacks can find and cancel exactly this posted task.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * -1 turns auto-dismiss off. Any value of 0 or more is the delay in milliseconds after show().
     */
    private long autoDismissMillis;

    public ThemeDialog(Context context) {
        super(context);
        applyWindowStyle(context);
    }

    public ThemeDialog(Context context, int themeResId) {
        super(context, themeResId);
        applyWindowStyle(context);
    }

    private void applyWindowStyle(Context context) {
        // defaults
        autoDismissMillis = -1;

        // apply window style
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.5f);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
        }


    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyLayoutParams();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyLayoutParams();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyLayoutParams();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        applyLayoutParams();
    }

    /**
     * The full width and wrap-content height are applied again after every content change, so each
     * content setter ends here.
     */
    private void applyLayoutParams() {
        Window window = getWindow();
        if (window != null) {
            // set width to full screen by default
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void show() {
        // The base dialog is shown first, then the auto-dismiss is posted. With a delay of 0 it
        // closes on the next loop pass.
        super.show();

        // schedule auto dismiss task if needed
        if (autoDismissMillis > -1) {
            scheduleAutoDismiss();
        }
    }

    private void scheduleAutoDismiss() {
        // Each show creates a new Handler on the calling thread's Looper, so show must run on a
        // thread that has one.
        handler = new Handler();
        handler.postDelayed(dismissRunnable, autoDismissMillis);
    }

    @Override
    public void setOnDismissListener(final OnDismissListener listener) {
        // Removing the pending auto-dismiss happens inside this wrapper, so it only takes effect
        // once this setter has been called. Passing null is allowed.
        super.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface di) {
                // call listener
                if (listener != null) {
                    listener.onDismiss(di);
                }

                // interrupt auto dismiss if needed
                if (handler != null) {
                    handler.removeCallbacks(dismissRunnable);
                }
            }

        });
    }
}
