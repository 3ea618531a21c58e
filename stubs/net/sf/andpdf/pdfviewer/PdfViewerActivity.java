// Stands in for the Android PDF Viewer library (net.sf.andpdf.pdfviewer), a renderer that is not
// served here: only the hooks its subclass overrides, and a screen that names the opened file.
package net.sf.andpdf.pdfviewer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Opens the file named by the intent's data (a file: URI) and shows its name; pages are not
 * rendered.
 */
public abstract class PdfViewerActivity extends Activity {

    private static final String TAG = "PdfViewerActivity";

    private TextView mFileNameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFileNameView = new TextView(this);
        setContentView(mFileNameView);
        Uri uri = getIntent().getData();
        if (uri == null || uri.getPath() == null) {
            Log.e(TAG, "onCreate: no file given");
            return;
        }
        try {
            openFile(new File(uri.getPath()), null);
        } catch (IOException e) {
            Log.e(TAG, "onCreate: can't open " + uri, e);
            mFileNameView.setText(e.getMessage());
        }
    }

    /**
     * Only checks that the file exists and ignores the password; the library parses the PDF here.
     */
    public void openFile(File file, String password) throws IOException {
        if (!file.isFile()) {
            throw new IOException("no such file: " + file.getName());
        }
        mFileNameView.setText(file.getName());
    }

    public abstract int getPreviousPageImageResource();

    public abstract int getNextPageImageResource();

    public abstract int getZoomInImageResource();

    public abstract int getZoomOutImageResource();

    public abstract int getPdfPasswordLayoutResource();

    public abstract int getPdfPageNumberResource();

    public abstract int getPdfPasswordEditField();

    public abstract int getPdfPasswordOkButton();

    public abstract int getPdfPasswordExitButton();

    public abstract int getPdfPageNumberEditField();
}
