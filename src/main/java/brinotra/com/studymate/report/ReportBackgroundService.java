/*
 * Uploads study records that have not yet been sent to the server, in three steps that run one
 * after another. Each intent creates a fresh ReportViewModel and checks whether the internet can
 * be reached. If it can, the service loads the unsent records and passes each emitted list to the
 * upload. Every step subscribes on the io scheduler and handles results on the main thread, and
 * failures at each step are logged, not rethrown. onHandleIntent only starts this chain, and the
 * later steps finish after it has returned.
 */
package brinotra.com.studymate.report;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import brinotra.com.studymate.utilsIO.ConnectivityUtils;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import unnamed.ReportResponse;
import io.reactivex.schedulers.Schedulers;
import unnamed.StudyRecord;

/**
 * An {@link IntentService} that sends the stored study reports to the server.
 */
public class ReportBackgroundService extends IntentService {


    /**
     * Replaced on each intent; the two send methods read it, so it must be set before they run.
     */
    ReportViewModel repository;

    public ReportBackgroundService() {
        super("ReportBackgroundService");
    }

    /**
     * checks the network and, when it is available, gets the studies data and sends it to the server
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d("ReportBackgroundService", "onHandleIntent:--------------------------- called");
        repository = new ReportViewModel(ReportBackgroundService.this);



        // check if the internet is reachable
        ConnectivityUtils.isGoogleReachable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<Boolean, Throwable>() {
                    @Override
                    public void accept(Boolean isConnected, Throwable throwable) {
                        // Stored reports are loaded and sent only when the check reports a
                        // connection; otherwise this run does nothing more.
                        if (isConnected) {
                            try {
                                ReportBackgroundService.this.sendStoredReports();
                            } catch (Exception e) {
                                Log.e("ReportBackgroundService", "onHandleIntent: can't do send  operation ", e);
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("ReportBackgroundService", "accept: no network available");
                        }
                    }
                });
    }

    private void sendStoredReports() {

        // Each list emitted by the view model starts an upload, and a database failure arrives in
        // onError.
        this.repository.getUnsentStudies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<StudyRecord>>() {
                    @Override
                    public void onNext(List<StudyRecord> records) {
                        Log.d("ReportBackgroundService", "onHandleIntent onNext: called");

                        // Exceptions thrown while the upload is being started are caught and
                        // logged here, so they do not end the subscription.
                        try {
                            ReportBackgroundService.this.sendReportsToServer(records);
                        } catch (Exception e) {
                            Log.e("ReportBackgroundService", "onNext: can't send data to the server ", e);
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ReportBackgroundService", "onError: onHandleIntent can't get studies from db ", e);

                    }

                    @Override
                    public void onComplete() {
                        Log.d("ReportBackgroundService", "onComplete: called");

                    }

                    // The Disposable is not kept, so nothing cancels this subscription once it has
                    // started.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });

    }

    /**
     * The server response is only logged; the view model marks the records as sent once the
     * server has taken them, so the next run sends only newer ones.
     */
    private void sendReportsToServer(List<StudyRecord> studyRecords) {

        Log.d("ReportBackgroundService", "sendToServer: called");
        // The network call runs on the io scheduler; only its status and message are logged on the
        // main thread.
        this.repository.sendReportDataToServer(studyRecords)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReportResponse>() {
                    @Override
                    public void accept(ReportResponse responseData) {
                        Log.d("ReportBackgroundService", "sendToServer accept: called");
                        Log.d("ReportBackgroundService", "accept: recieved data status " + responseData.getStatus());
                        Log.d("ReportBackgroundService", "accept: recieved data message " + responseData.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // the records stay unsent for the next run
                        Log.e("ReportBackgroundService", "sendToServer: can't send reports ", e);
                    }
                });

    }

}
