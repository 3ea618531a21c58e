/*
 * Callback contract that reports download progress as bytes read against total content length,
 * with a flag that marks completion.
 */
package brinotra.com.studymate.subjectFiels;

public interface DownloadListener {
    void update(long bytesRead, long contentLength, boolean done);
}
