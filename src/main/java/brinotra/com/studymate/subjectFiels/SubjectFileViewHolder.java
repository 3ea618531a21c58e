/*
 * Binds one list row to the first file of a CourseFolder, showing whether a local copy exists and
 * downloading or opening it on tap. The full constructor finds the views and builds a per-row
 * FileRepositoryImpl and progress listener. It then wires the click and sets progress and icon
 * from the local file state. A tap on an existing file opens it through an Android intent chosen
 * by extension. Otherwise the row asks for confirmation and runs startDownload, which downloads
 * off the main thread and handles the resulting DownloadRequest back on it. Name, local name and
 * URL are re-read from the folder on every call and fall back to an empty string.
 */
package brinotra.com.studymate.subjectFiels;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brinotra.com.studymate.R;
import brinotra.com.studymate.utilsIO.FileUtils;
import brinotra.com.studymate.views.ViewAnimatorHelper;

import unnamed.CourseFolder;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import unnamed.ThemeDialog;
import unnamed.MessageDialog;
import unnamed.ToastHelper;

public class SubjectFileViewHolder extends RecyclerView.ViewHolder {

    private CourseFolder folder; // folder whose first file is shown by this holder

    private ConstraintLayout container;

    private TextView titleView;

    private TextView updateView;

    private TextView updateTimeView;

    private ImageView iconView;

    private ProgressBar progressBar;

    private Context context;

    /**
     * Set only by the full constructor; with the single-argument constructor this stays null, as
     * do context, folder and disposables.
     */
    private SubjectFileService repository;

    /**
     * Holds the subscription made in startDownload.
     */
    private CompositeDisposable disposables;

    /**
     * Wraps progressBar and is handed to downloadFile as its listener.
     */
    private DownloadProgressListener progressController;

    public SubjectFileViewHolder(Context context, View itemView, CourseFolder folder) {
        // Must run first: it fills progressBar and the other views that the listener, click wiring
        // and icon code below rely on.
        this(itemView);
        Log.d("SubjectFileViewHolder", "SubjectFileViewHolder: called");
        this.context = context;
        this.folder = folder;
        this.repository = new FileRepositoryImpl(this.context);
        this.disposables = new CompositeDisposable();
        progressController = new DownloadProgressListener(progressBar);
        setListeners();
        // Only hides the bar when a local copy exists; otherwise the bar keeps the visibility it
        // already had.
        hideProgressIfDownloaded();
        updateFileIcon();
    }

    public SubjectFileViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.adapter_subject_recycler_view_main_container);
        titleView = itemView.findViewById(R.id.adapter_subject_recycler_view_title);
        updateView = itemView.findViewById(R.id.adapter_subject_recycler_view_update);
        updateTimeView = itemView.findViewById(R.id.adapter_subject_recycler_view_updatetime_messgae);
        iconView = itemView.findViewById(R.id.adapter_subject_recycler_view_icon);
        progressBar = itemView.findViewById(R.id.adapter_subject_recycler_view_prgress);
    }

    /**
     * The icon depends on both the extension and whether the local copy exists; it is set from the
     * constructor.
     */
    private void updateFileIcon() {
        if (FileUtils.fileExists(context, getFileName())) {
            setDownloadedFileIcon();
        } else {
            setNotDownloadedFileIcon();
        }
    }

    /**
     * Extension checks are case-sensitive, so "notes.PDF" gets the question-mark icon.
     */
    private void setDownloadedFileIcon() {
        if (getFileName().endsWith(".pdf")) {
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pdf_file_format_symbol));
        } else if (getFileName().endsWith(".zip")) {
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_zip_file));
        } else {
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_info_question_mark));
        }
    }

    /**
     * The _new drawables mark pdf and zip files with no local copy yet; other types show the same
     * question-mark icon in both states.
     */
    private void setNotDownloadedFileIcon() {
        if (getFileName().endsWith(".pdf")) {
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pdf_file_format_symbol_new));
        } else if (getFileName().endsWith(".zip")) {
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_zip_file_new));
        } else {
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_info_question_mark));
        }
    }

    private void setListeners() {
        Log.d("SubjectFileViewHolder", "setListeners: called");
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("SubjectFileViewHolder", "onClick: called");
                // A new dialog is built on every tap but used only on the download branch.
                ThemeDialog dialog = new ThemeDialog(context);

                if (FileUtils.fileExists(context, getFileName())) {
                    openFile();
                } else {
                    showDownloadDialog(dialog);
                }
            }
        });
    }

    /*
        verify the existence of the local file corresponding to this file
     */
    private void hideProgressIfDownloaded() {
        if (FileUtils.fileExists(context, getFileName())) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The listener that only dismisses closes the dialog; the other subscribes the download first,
     * then dismisses.
     */
    private void showDownloadDialog(ThemeDialog dialog) {
        MessageDialog.showConfirmDialogNoDismiss(context, dialog, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownload();
                dialog.dismiss();
            }
        }, context.getString(R.string.download_file),
                context.getString(R.string.do_want_to_download_file),
                context.getString(R.string.no_Str),
                context.getString(R.string.yes_str));
    }


    private void startDownload() {
        Log.d("SubjectFileViewHolder", "startDownload: called");
        // Shows the bar before subscribing; a non-null onNext, onError and onComplete each hide it
        // again.
        ViewAnimatorHelper.revealView(progressBar, 50);
        // Download and disk writes run on the io scheduler; results come back on the main thread
        // because the handlers touch views and start activities.
        repository.downloadFile(getDownloadUrl(),
                getFileName(),
                getLocalName(), progressController)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadRequest>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(DownloadRequest request) {
                        // Returns before the hide call, so a null request leaves the progress bar
                        // visible.
                        if (request == null) {
                            Log.d("SubjectFileViewHolder", "startDownload onNext: null download file ");
                            return;
                        } else {
                            // Enabled means the file is treated as damaged and nothing opens. The
                            // repository's error fallback is neither enabled nor overwrite, so it
                            // only hides the bar; a request with overwrite set opens the file.
                            if (request.isEnabled()) {
                                Log.d("SubjectFileViewHolder", "startDownload onNext: file is damaged ");
                            } else {
                                if (request.isOverwrite()) {
                                    openFile();
                                }
                            }
                        }
                        ViewAnimatorHelper.hideView(progressBar, true, 50);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached by errors from the network request itself, which downloadFile
                        // does not replace with a fallback request.
                        Log.e("SubjectFileViewHolder", "onError: ", e);
                        ViewAnimatorHelper.hideView(progressBar, true, 50);
                    }

                    @Override
                    public void onComplete() {
                        ViewAnimatorHelper.hideView(progressBar, true, 50);
                    }
                });

    }

    /**
     * Local name of the first file, used for the temp file during download; any failure, such as
     * an empty file list, gives "".
     */
    private String getLocalName() {
        String rndName;
        try {
            rndName = folder.getFiles().get(0).getLocalName();
            rndName = rndName.trim();
        } catch (Exception e) {
            Log.e("SubjectFileViewHolder", "findFile: ", e);
            rndName = "";
        }
        return rndName;
    }

    /**
     * Name of the file in the home directory; every existence check, icon choice and open call
     * uses it, and any exception gives "".
     */
    private String getFileName() {
        String fileName;
        try {
            fileName = folder.getFiles().get(0).getFileName();
            fileName = fileName.trim();
        } catch (Exception e) {
            Log.e("SubjectFileViewHolder", "findFile: ", e);
            fileName = "";
        }
        return fileName;
    }

    /**
     * The trimmed URL is passed to downloadFile as is, even when it fell back to "".
     */
    private String getDownloadUrl() {
        String downloadUrl;

        try {
            downloadUrl = folder.getFiles().get(0).getDownloadUrl();
            downloadUrl = downloadUrl.trim();
        } catch (Exception e) {
            Log.e("SubjectFileViewHolder", "findFile: ", e);
            downloadUrl = "";
        }
        return downloadUrl;
    }


    /**
     * Picks a viewer by case-sensitive extension. Every branch but the last catches exceptions,
     * such as a missing handler app, and only logs them, so a failed open shows nothing.
     */
    private void openFile() {
        Log.d("SubjectFileViewHolder", "openFile: called");

        if (getFileName().endsWith(".zip")) {
            try {
                openZip();
            } catch (Exception e) {
                Log.e("SubjectFileViewHolder", "openFile: ", e);
            }
        } else if (getFileName().endsWith(".pdf")) {
            try {
                openPdf();
            } catch (Exception e) {
                Log.e("SubjectFileViewHolder", "openFile: ", e);
            }
        } else if (getFileName().endsWith(".mp3")) {
            try {
                openAudio();
            } catch (Exception e) {
                Log.e("SubjectFileViewHolder", "openFile: ", e);
            }
        } else if (getFileName().endsWith(".mp4")) {
            try {
                openVideo();
            } catch (Exception e) {
                Log.e("SubjectFileViewHolder", "openFile: ", e);
            }
        } else if (getFileName().endsWith(".jpeg") || getFileName().endsWith(".png")) {
            try {
                openImage();
            } catch (Exception e) {
                Log.e("SubjectFileViewHolder", "openFile: ", e);
            }
        } else {
            // Any other extension, upper-case ones like "REPORT.PDF" included, goes through the
            // system chooser with no MIME type.
            openWithChooser();
        }
    }


    /**
     * Opens the home copy directly with an ACTION_VIEW intent typed video/mp4, with no chooser.
     */
    private void openVideo() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(FileUtils.getHomeFile(context, getFileName().trim())), "video/mp4");
        context.startActivity(intent);
    }


    private void openAudio() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(FileUtils.getHomeFile(context, getFileName().trim())), "audio/*");
        context.startActivity(intent);
    }

    private void openImage() {
    }

    /**
     * With no MIME type set, apps are matched on the file URI alone, and the chooser lets the user
     * pick among them.
     */
    private void openWithChooser(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.fromFile(FileUtils.getHomeFile(context, getFileName().trim())));
        context.startActivity(Intent.createChooser(intent, " open file "));
    }

    /**
     * Handles its own failure: if the chooser cannot start, it tries a market search link, and a
     * toast appears when nothing can take that link either.
     */
    private void openZip() {
        Log.d("SubjectFileViewHolder", "launchZip: called");
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // setDataAndType on the next line replaces this data.
            intent.setData(Uri.fromFile(FileUtils.getHomeFile(context, getFileName().trim())));
            intent.setDataAndType(Uri.fromFile(FileUtils.getHomeFile(context, getFileName().trim())), "application/zip");
            context.startActivity(Intent.createChooser(intent, " open file "));
        } catch (Exception e) {
            Log.e("SubjectFileViewHolder", "launchZip: can't open zip ", e);
            // the archive could not be opened, so search the market for an app that can
            Uri uri = Uri.parse("market://search?q=application/zip");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ToastHelper.show(context, "install Google Play");
            }
        }
    }

    /**
     * Like openWithChooser, sets no MIME type, so handler apps are matched by the file URI.
     */
    private void openPdf() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.fromFile(FileUtils.getHomeFile(context,getFileName().trim())));
        Log.d("SubjectFileViewHolder", "openFile: uri " +   Uri.fromFile(FileUtils.getHomeFile(context, getFileName().trim())).toString());
        context.startActivity(Intent.createChooser(intent, " open file "));
    }

    /**
     * Lets the adapter fill in the title and update text; this class never writes to these views
     * itself.
     */
    public TextView getTitleView() {
        return titleView;
    }

    public TextView getUpdateView() {
        return updateView;
    }

}
