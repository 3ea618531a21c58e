// Stands in for the Android PDF Viewer library (net.sf.andpdf.pdfviewer), which is not served here:
// only the hooks its subclass overrides. It opens the file it is given and shows the subclass's
// buttons and layouts; it does not render pages.
package net.sf.andpdf.pdfviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Opens the PDF file named by the intent's data (a file: URI) and shows a bar with the previous,
 * next, zoom in and zoom out buttons, the page number and the file name. The subclass supplies
 * the drawables, the password layout and the page-number layout with the ids inside them.
 */
public abstract class PdfViewerActivity extends Activity {

    private static final String TAG = "PdfViewerActivity";
    private static final float ZOOM_STEP = 1.5f;

    private File mFile;
    private int mPageCount;
    private int mPage;
    private float mZoom = 1f;

    private LinearLayout mContentView;
    private TextView mPageNumberView;
    private TextView mFileNameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = createContentView();
        setContentView(mContentView);
        Uri uri = getIntent().getData();
        if (uri == null || uri.getPath() == null) {
            Log.e(TAG, "onCreate: no file given");
            mFileNameView.setText("no file given");
            return;
        }
        File file = new File(uri.getPath());
        try {
            openFile(file, null);
        } catch (IOException e) {
            Log.e(TAG, "onCreate: can't open " + file, e);
            mFileNameView.setText(e.getMessage());
        }
    }

    /**
     * Checks that the file is a PDF and keeps it. An encrypted file opened without a password
     * shows the password layout instead; the password is not checked, since nothing is decrypted
     * here.
     */
    public void openFile(File file, String password) throws IOException {
        String text = readAscii(file);
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF file: " + file.getName());
        }
        if (text.contains("/Encrypt") && password == null) {
            showPasswordView(file);
            return;
        }
        mFile = file;
        mPageCount = 1;
        mPage = 1;
        setContentView(mContentView);
        mFileNameView.setText(file.getName());
        updatePageNumber();
    }

    public File getFile() {
        return mFile;
    }

    public int getPage() {
        return mPage;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public float getZoom() {
        return mZoom;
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

    private LinearLayout createContentView() {
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(createButton(getPreviousPageImageResource(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPage(mPage - 1);
            }
        }));
        buttons.addView(createButton(getNextPageImageResource(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPage(mPage + 1);
            }
        }));
        buttons.addView(createButton(getZoomInImageResource(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZoom *= ZOOM_STEP;
            }
        }));
        buttons.addView(createButton(getZoomOutImageResource(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZoom /= ZOOM_STEP;
            }
        }));
        mPageNumberView = new TextView(this);
        mPageNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPageNumberDialog();
            }
        });
        buttons.addView(mPageNumberView);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(buttons);
        mFileNameView = new TextView(this);
        content.addView(mFileNameView);
        return content;
    }

    private ImageButton createButton(int imageResource, View.OnClickListener listener) {
        ImageButton button = new ImageButton(this);
        button.setImageResource(imageResource);
        button.setOnClickListener(listener);
        return button;
    }

    private void goToPage(int page) {
        if (mFile == null || page < 1 || page > mPageCount) return;
        mPage = page;
        updatePageNumber();
    }

    private void updatePageNumber() {
        mPageNumberView.setText(mPage + "/" + mPageCount);
    }

    private void showPageNumberDialog() {
        if (mFile == null) return;
        View view = getLayoutInflater().inflate(getPdfPageNumberResource(), null);
        final EditText pageNumber = (EditText) view.findViewById(getPdfPageNumberEditField());
        pageNumber.setText(String.valueOf(mPage));
        new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            goToPage(Integer.parseInt(pageNumber.getText().toString().trim()));
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "showPageNumberDialog: not a page number", e);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showPasswordView(final File file) {
        View view = getLayoutInflater().inflate(getPdfPasswordLayoutResource(), null);
        final EditText password = (EditText) view.findViewById(getPdfPasswordEditField());
        view.findViewById(getPdfPasswordOkButton()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    openFile(file, password.getText().toString());
                } catch (IOException e) {
                    Log.e(TAG, "showPasswordView: can't open " + file, e);
                }
            }
        });
        view.findViewById(getPdfPasswordExitButton()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(view);
    }

    private static String readAscii(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(bytes, 0, read, "ISO-8859-1");
        } finally {
            in.close();
        }
    }
}
