/*
 * Fades views in and out with AlphaAnimation and changes their visibility on timers posted to a
 * Handler. Each method starts the animation and schedules the visibility change separately. The
 * change is timed at the duration plus a small margin so it lands after the fade. new Handler()
 * binds to the calling thread's Looper, so these methods must run on a thread that has one,
 * normally the UI thread.
 */
package brinotra.com.studymate.views;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewAnimatorHelper {

    public static void showView(Context context, final View fadeView) {
        if (fadeView == null) {
            Log.d("ViewAnimatorHelper", "unhide: view is null , can't do animation");
            return;
        }
        try {

            final Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(500);

            // The visibility switch and the 500 ms fade-in both run 50 ms later, so the view
            // appears at the moment the animation starts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    fadeView.setVisibility(View.VISIBLE);
                    fadeView.startAnimation(fadeIn);

                }
            }, 50);
        } catch (Exception ex) {

        }
    }


    /**
     * Starts the fade 50 ms later and sets GONE at 551 ms, just after the 500 ms fade ends, so the
     * view disappears once faded rather than at once.
     */
    public static void fadeOutAndHide(Context context, final View fadeView) {
        if (fadeView == null) {
            Log.d("ViewAnimatorHelper", "unhide: view is null , can't do animation");
            return;
        }
        final Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                fadeView.startAnimation(fadeOut);

            }
        }, 50);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeView.setVisibility(View.GONE);

            }
        }, 500 + 51);

    }

    public static void hideView(final View view, final boolean gone, final int duration) {
        if (view == null) return;
        // A view that is already GONE is left alone.
        if (view.getVisibility() == View.GONE)
            return;
        try {

            final Animation animation = new AlphaAnimation(1, 0);
            animation.setDuration(duration);
            // fillAfter keeps the view at alpha 0 once the fade ends, until the visibility change
            // below.
            animation.setFillAfter(true);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    view.startAnimation(animation);
                }
            });
            // At duration + 1 ms the view becomes GONE when gone is true and INVISIBLE otherwise;
            // a duration of 300 switches at 301 ms.
            if(gone)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);

                }
            }, duration + 1);
            else new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);

                }
            }, duration + 1);
        } catch (Exception ex) {
            Log.e("ViewAnimatorHelper", "hideView: can't hide view ", ex);
        }
    }

    public static void revealView(final View view, final int duration) {
        if (view == null) return;
        // Only a view that is not VISIBLE gets past this check. A view that hideView has made
        // INVISIBLE or GONE can be revealed, but one still VISIBLE in the middle of its fade-out
        // is skipped.
        if (view.getVisibility() == View.VISIBLE)
            return;
        try {
            view.setVisibility(View.VISIBLE);
            final Animation revealAnimation = new AlphaAnimation(0, 1);
            revealAnimation.setDuration(duration);
            revealAnimation.setFillAfter(true);
            // The animation starts now and again on the next loop pass, which restarts it. The
            // view is VISIBLE from the start, so the fade is drawn.
            view.startAnimation(revealAnimation);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    view.startAnimation(revealAnimation);
                }
            });
            // Sets VISIBLE again 30 ms after the fade's nominal end, after the animation restarted
            // on the next loop pass.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);

                }
            }, duration + 30);
        } catch (Exception ex) {
            Log.e("ViewAnimatorHelper", "unHideView: can't  hide view ", ex);

        }
    }


}
