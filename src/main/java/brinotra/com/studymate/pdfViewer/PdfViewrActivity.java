package brinotra.com.studymate.pdfViewer;

import android.os.Bundle;

import brinotra.com.studymate.R;

import java.io.File;

import net.sf.andpdf.pdfviewer.PdfViewerActivity;

/**
 * Supplies this app's drawables, layouts and view ids to the PDF viewer base class through its
 * one-letter hooks.
 */
public class PdfViewrActivity extends PdfViewerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void a(File pdf, String previousPassword) {
        super.a(pdf, previousPassword);
    }

    @Override
    public int a() {
        return R.drawable.left_arrow;
    }

    @Override
    public int b() {
        return R.drawable.right_arrow;
    }

    @Override
    public int c() {
        return R.drawable.zoom_in;
    }

    @Override
    public int d() {
        return R.drawable.zoom_out;
    }

    /**
     * The password layout must contain the ids returned by g, h and i.
     */
    @Override
    public int e() {
        return R.layout.pdf_file_password;
    }

    @Override
    public int f() {
        return R.layout.dialog_pagenumber;
    }

    /**
     * Password input field inside the e() layout.
     */
    @Override
    public int g() {
        return R.id.etPassword;
    }

    @Override
    public int h() {
        return R.id.btOK;
    }

    @Override
    public int i() {
        return R.id.btExit;
    }

    /**
     * Page-number input inside the f() layout.
     */
    @Override
    public int j() {
        return R.id.pagenum_edit;
    }


}
