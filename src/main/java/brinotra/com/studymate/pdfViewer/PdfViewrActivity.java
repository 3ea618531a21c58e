package brinotra.com.studymate.pdfViewer;

import android.os.Bundle;

import brinotra.com.studymate.R;

import java.io.File;
import java.io.IOException;

import net.sf.andpdf.pdfviewer.PdfViewerActivity;

/**
 * Supplies this app's drawables, layouts and view ids to the PDF viewer base class through its
 * hooks.
 */
public class PdfViewrActivity extends PdfViewerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void openFile(File pdf, String previousPassword) throws IOException {
        super.openFile(pdf, previousPassword);
    }

    @Override
    public int getPreviousPageImageResource() {
        return R.drawable.left_arrow;
    }

    @Override
    public int getNextPageImageResource() {
        return R.drawable.right_arrow;
    }

    @Override
    public int getZoomInImageResource() {
        return R.drawable.zoom_in;
    }

    @Override
    public int getZoomOutImageResource() {
        return R.drawable.zoom_out;
    }

    /**
     * The password layout must contain the ids of the password field and the OK and exit buttons.
     */
    @Override
    public int getPdfPasswordLayoutResource() {
        return R.layout.pdf_file_password;
    }

    @Override
    public int getPdfPageNumberResource() {
        return R.layout.dialog_pagenumber;
    }

    /**
     * Password input field inside the password layout.
     */
    @Override
    public int getPdfPasswordEditField() {
        return R.id.etPassword;
    }

    @Override
    public int getPdfPasswordOkButton() {
        return R.id.btOK;
    }

    @Override
    public int getPdfPasswordExitButton() {
        return R.id.btExit;
    }

    /**
     * Page-number input inside the page-number layout.
     */
    @Override
    public int getPdfPageNumberEditField() {
        return R.id.pagenum_edit;
    }


}
