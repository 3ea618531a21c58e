/*
 * Shows a countdown of whole seconds split into a minutes view and a seconds view, ticking once a
 * second on a platform CountDownTimer and reporting each tick and the end to the listener the
 * caller must implement. Starting again cancels any running timer, and the end resets both views
 * to zero.
 */
package unnamed;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CountdownController {
    CountDownTimer timer;
    Context context;
    CountdownListener listener;
    public boolean finished = false;
    private TextView minutesView;
    private TextView secondsView;
    private int remainingSeconds;

    /**
     * Throws IllegalArgumentException unless caller implements CountdownListener, so listener is
     * set whenever construction succeeds.
     */
    public CountdownController(Context context, Object caller, TextView minutesView, TextView secondsView) {
        this.context = context;
        if (caller instanceof CountdownListener) {
            listener = (CountdownListener) caller;
        } else {
            throw new IllegalArgumentException("caller must implements "+CountdownListener.class.getName());
        }
        this.minutesView = minutesView;
        this.secondsView = secondsView;
    }

    public void startCountdown(int seconds) {
        remainingSeconds = seconds;
        updateViews();
        if (timer != null) {
            timer.cancel();
        }
        // The total length is seconds*1000 ms with 1000 ms ticks; each tick decrements
        // remainingSeconds itself rather than reading millisUntilFinished.
        timer = new CountDownTimer( remainingSeconds *1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                    remainingSeconds--;
                    updateViews();
                    listener.onCountdownTick();
            }

            @Override
            public void onFinish() {
                resetViews();
            listener.onCountdownFinished();

            }
        }.start();

    }

    private void updateViews() {
         // For example, 125 remaining seconds shows minutes "2" and seconds "5", with no zero
         // padding.
         minutesView.setText(remainingSeconds/60+"");
         secondsView.setText(remainingSeconds%60+"");

    }

    private void resetViews () {
        minutesView.setText("0");
        secondsView.setText("0");
        timer.cancel();
    }

    public interface CountdownListener {
        void onCountdownTick();
        void onCountdownFinished();
    }

    public void stop() {
        timer.cancel();
    }


}
