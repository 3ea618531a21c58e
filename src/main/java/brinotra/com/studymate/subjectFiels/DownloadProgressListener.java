/*
 * Turns download progress callbacks into a whole-number percentage shown on a ProgressBar.
 */
package brinotra.com.studymate.subjectFiels;

import android.util.Log;
import android.widget.ProgressBar;

public class DownloadProgressListener implements DownloadListener {

    private final ProgressBar progressBar;
    private int progress;

    public DownloadProgressListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void update(long bytesRead, long contentLength, boolean done) {
        // Rounds to the nearest whole percent. For 512 of 1024 bytes, 50.0 + 0.5 = 50.5, which
        // casts to 50; for 1023 of 1024 the value is 100.4, which casts to 100.
        progress = (int) ((bytesRead * 100.0 / contentLength) + 0.5);
        Log.d("CustomDownloadListener", "update: downloaded " + progress);
        try {
            // Math.abs turns a negative result, such as one from a negative content length, into a
            // positive value before display.
            progressBar.setProgress(Math.abs(progress));
        } catch (Exception e) {
            Log.e("CustomDownloadListener", "update: can't dow listening operation on file download ", e);
        }
    }
}
