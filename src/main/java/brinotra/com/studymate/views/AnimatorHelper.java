package brinotra.com.studymate.views;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades views in and out. Any exception while setting up the animation is logged instead of being
 * thrown.
 */
public class AnimatorHelper {

    public static void hideView(Context context, View view) {
        try {
            fadeOut(context, view);
        } catch (Exception e) {
            Log.e("AnimatorHelper", "hideView: can't animate view ", e);
            e.printStackTrace();
        }
    }

    public static void showView(Context context, View view) {
        try {
            fadeIn(context, view);
        } catch (Exception e) {
            Log.e("AnimatorHelper", "hideView: can't animate view ", e);
            e.printStackTrace();
        }


    }

    /**
     * The Handler is bound to the calling thread's looper, so this must be called from a thread
     * that has a looper, normally the UI thread.
     */
    private static void fadeIn(Context context, final View view) {
        final AlphaAnimation animation1 = new AlphaAnimation(0f, 1f);
        animation1.setDuration(500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view is made visible before the animation starts, so the fade-in can be seen
                // from alpha 0.
                view.setVisibility(View.VISIBLE);
                view.startAnimation(animation1);
            }
        }, 5);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 405);

    }

    /**
     * Like fadeIn, this needs a looper on the calling thread.
     */
    private static void fadeOut(Context context, final View view) {
        final AlphaAnimation animation1 = new AlphaAnimation(1f, 0f);
        animation1.setDuration(500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(animation1);
            }
        }, 5);
        // This hides the view 405 ms after the call, while the 500 ms fade that started at 5 ms is
        // still running.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }, 405);

    }
}
