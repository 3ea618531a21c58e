/*
 * Drives the grade's course-file list end to end. The grade stored in default preferences decides
 * which files are listed. Tapping a row asks through a confirm dialog before downloading, and the
 * saved file goes to a chooser whose view intent reaches the app's PDF viewer. Each test starts
 * signed in, at grade 7, with neither file in the home directory. A last test calls the file
 * repository directly and checks that a name leading out of the home directory, or a body shorter
 * than its header promised, leaves no file behind.
 */
package brinotra.com.studymate.subjectFiels;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import brinotra.com.studymate.AppTest;
import brinotra.com.studymate.R;
import brinotra.com.studymate.pdfViewer.PdfViewrActivity;
import brinotra.com.studymate.utilsIO.FileUtils;
import unnamed.DimenUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: the grade's course files listed, one downloaded and opened in the PDF viewer. */
@RunWith(RobolectricTestRunner.class)
public class CourseFilesJobTest extends AppTest {

    /**
     * These are the names the grade-7 files are saved under. The tests treat row 0 as the PDF and
     * row 1 as the ZIP.
     */
    static final String PDF = "riazi-7.pdf";
    static final String ZIP = "olum-7.zip";

    @Before
    public void gradeSeven() {
        signIn();
        // commit rather than apply, so the grade is written before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("PREFS_STUDENT_GRADE_CATEGORY_ID", 7).commit();
        // Both files are deleted so every test decides for itself what is on disk; delete only
        // returns false when a file is absent.
        FileUtils.getHomeFile(app, PDF).delete();
        FileUtils.getHomeFile(app, ZIP).delete();
    }

    @Test
    public void downloadAPdfAndOpenIt() throws Exception {
        SunjectFilesActivity files = open();
        String shown = screen(files);
        assertTrue(shown.contains("جزوه ریاضی هفتم") && shown.contains("نمونه سوال علوم هفتم"));

        View row = row(files, 0);
        row.findViewById(R.id.adapter_subject_recycler_view_main_container).performClick();
        idle(200);
        // Confirming starts the download. The file is read only after the chooser has been
        // started, which is what marks the download as done here.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_yes2).performClick();
        File saved = FileUtils.getHomeFile(app, PDF);
        waitFor(() -> shadowOf(files).peekNextStartedActivity() != null);

        try (InputStream served = new URL("http://www.api-server.example/files/" + PDF).openStream()) {
            // The saved bytes are compared with a fresh fetch of the same URL, so a partial or
            // altered file fails here.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        // The row's progress bar must end at 100 once the whole file is written.
        assertEquals(100, ((ProgressBar) row.findViewById(R.id.adapter_subject_recycler_view_prgress)).getProgress());

        Intent view = opened(files);
        assertEquals(Uri.fromFile(saved), view.getData());
        // The view intent must resolve to the app's own viewer among the offered activities, not
        // just to any handler.
        assertTrue(app.getPackageManager().queryIntentActivities(view, 0).stream()
                .anyMatch(offered -> offered.activityInfo.name.equals(PdfViewrActivity.class.getName())));
        PdfViewrActivity viewer = Robolectric.buildActivity(PdfViewrActivity.class, view).setup().get();
        // The viewer shows the file's name only when the file: URI points at an existing file.
        assertTrue(screen(viewer).contains(PDF));
    }

    @Test
    public void aFileOnDiskOpensAtOnceAndDecliningDownloadsNothing() throws Exception {
        File onDisk = FileUtils.getHomeFile(app, ZIP);
        // A ZIP already on disk. Tapping its row must open it at once, with no dialog and without
        // overwriting these bytes.
        Files.write(onDisk.toPath(), "PK kept".getBytes(StandardCharsets.US_ASCII));
        SunjectFilesActivity files = open();

        Dialog before = ShadowDialog.getLatestDialog();
        row(files, 1).findViewById(R.id.adapter_subject_recycler_view_main_container).performClick();
        idle(500);
        // The latest dialog being the same one as before the tap means no download confirmation
        // was shown.
        assertEquals(before, ShadowDialog.getLatestDialog());
        Intent zip = opened(files);
        assertEquals(Uri.fromFile(onDisk), zip.getData());
        assertEquals("application/zip", zip.getType());
        assertEquals("PK kept", new String(Files.readAllBytes(onDisk.toPath()), StandardCharsets.US_ASCII));

        row(files, 0).findViewById(R.id.adapter_subject_recycler_view_main_container).performClick();
        idle(200);
        // The download is declined. The wait below leaves time for a file or an activity to show
        // up if a download had begun.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_no).performClick();
        idle(1500);
        assertFalse(FileUtils.getHomeFile(app, PDF).exists());
        assertNull(shadowOf(files).getNextStartedActivity());
    }

    @Test
    public void aGradeWithoutFilesShowsTheEmptyPage() {
        // Grade 1 replaces the grade 7 set in @Before; the test expects the server to list no
        // files for it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("PREFS_STUDENT_GRADE_CATEGORY_ID", 1).commit();
        SunjectFilesActivity files = open();
        View empty = files.findViewById(R.id.fragment_subject_fiels_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((RecyclerView) files.findViewById(R.id.fragment_subject_fiels_recycler)).getChildCount());
        // The empty page's first child is 180 dp wide, converted to pixels for the test device.
        assertEquals(DimenUtils.dpToPx(app, 180), ((ViewGroup) empty).getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void downloadsThatCantBeTrustedAreNotKept() throws Exception {
        FileRepositoryImpl repository = new FileRepositoryImpl(app);
        // A "../" name would resolve above the home directory. The result must not be marked
        // overwrite, and nothing may appear in the parent directory.
        DownloadRequest escaping = repository.downloadFile("http://www.api-server.example/files/" + PDF,
                "../" + PDF, "x.part", (read, length, done) -> { }).blockingFirst();
        assertFalse(escaping.isOverwrite());
        assertFalse(new File(FileUtils.getHomeDir(app).getParentFile(), PDF).exists());

        // a body of 500 bytes where the header promises 1000
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("www.api-server.example"))) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads and drops the request headers up to the blank line that ends them,
                    // before answering.
                    while (!request.readLine().isEmpty()) {
                    }
                    // 1f4 is the chunk size in hex, 500 bytes, followed by the terminating zero
                    // chunk, while Content-Length announces 1000.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\nTransfer-Encoding: chunked\r\n"
                            + "Connection: close\r\n\r\n1f4\r\n" + "x".repeat(500) + "\r\n0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            DownloadRequest cut = repository.downloadFile("http://www.api-server.example:" + server.getLocalPort() + "/files/" + PDF,
                    PDF, "cut.part", (read, length, done) -> { }).blockingFirst();
            // The cut download comes back enabled, and no file is kept under the PDF's name.
            assertTrue(cut.isEnabled());
            assertFalse(FileUtils.getHomeFile(app, PDF).exists());
        }
    }

    /**
     * Builds the list activity and returns once its progress bar is no longer visible, that is
     * once loading has ended.
     */
    private static SunjectFilesActivity open() {
        SunjectFilesActivity files = Robolectric.buildActivity(SunjectFilesActivity.class).setup().get();
        View progress = files.findViewById(R.id.fragment_subject_fiels_progress_bar);
        idle(300);
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        return files;
    }

    private static View row(SunjectFilesActivity files, int position) {
        RecyclerView list = files.findViewById(R.id.fragment_subject_fiels_recycler);
        // Waits until the position has a child view, since getChildAt reaches only rows that are
        // laid out.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** The file: view intent inside the chooser the row started. */
    private static Intent opened(SunjectFilesActivity files) {
        // getNextStartedActivity takes the intent off the queue, so a later call sees the next one
        // or null.
        Intent chooser = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }
}
