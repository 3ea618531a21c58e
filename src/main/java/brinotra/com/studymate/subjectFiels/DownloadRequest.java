/*
 * Holder describing a download target: the destination file, whether an existing file may be
 * replaced, and whether the request is active.
 */
package brinotra.com.studymate.subjectFiels;

import java.io.File;

public class DownloadRequest {

    private File file;
    private boolean overwrite;
    /**
     * Defaults to true, so a request built with the no-argument constructor is enabled; overwrite
     * defaults to false.
     */
    private boolean enabled = true;

    public DownloadRequest() {
    }

    public DownloadRequest(File file, boolean overwrite, boolean enabled) {
        this.file = file;
        this.overwrite = overwrite;
        this.enabled = enabled;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
