/*
 * Runs the daily study-limit check that MaxStudyBroadCastReceiver starts. onHandleIntent reads
 * today's limit in minutes into maxMinute and starts an RxJava query on the io scheduler, with the
 * result observed on the main thread. It then holds its worker thread for about five seconds while
 * the result arrives. onNext calls calculateStudies and then checkStudyReachLimit, which posts one
 * of two notifications and releases the receiver's wake lock. onError releases the lock without
 * notifying, and onDestroy disposes the stored subscription.
 */
package brinotra.com.studymate.studyEvent;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import brinotra.com.studymate.R;
import brinotra.com.studymate.ticker.WakeLocker;

import java.util.Calendar;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import unnamed.StudyRecord;
import unnamed.AppUtils;

public class MaxStudyMeterService extends IntentService {

    private static final String TAG = "MaxStudyMeterService";

    /**
     * Today's limit in minutes. It is written on the worker thread before the query starts and
     * read later on the main thread by checkStudyReachLimit.
     */
    private int maxMinute;
    private StudyRepository studyRepository;
    private Notification notification;

    /**
     * Kept so onDestroy can dispose the query if the service stops before the list arrives.
     */
    Disposable subscription;
    public MaxStudyMeterService() {
        super("MaxStudyMeterService");
    }

    @Override
    protected void onHandleIntent(Intent workItent) {
        Log.d(TAG, "-------------- onHandleIntent: called");
        studyRepository = new StudyRepository(getApplicationContext());
        // The limit must be read before subscribing, because the comparison in
        // checkStudyReachLimit relies on it.
        maxMinute = AppUtils.getMaxStudyOfToday(getApplicationContext());
        Log.d(TAG, "onHandleIntent: max minute of study "+maxMinute);
        // The lower bound is 00:01:00 of the current day, not midnight.
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 1);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        // getStudiesSince emits a single list and does not complete, so onNext is the only path
        // that produces a notification.
        studyRepository.getStudiesSince(todayStart.getTime())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<StudyRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Set synchronously during subscribe, before any result can arrive.
                        subscription = d;
                    }

                    @Override
                    public void onNext(List<StudyRecord> studyList) {
                        Log.d(TAG, "onHandleIntent onNext: called");
                        // Because of observeOn, this runs on the main thread, so the Handler
                        // created further down is bound to the main looper.
                        calculateStudies(studyList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: can't get list of studies", e);
                        // On this path no notification is shown; releasing here keeps the wake
                        // lock from staying held.
                        WakeLocker.release();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // keep the service alive for a few seconds so the query can deliver its result
        for (int i = 1 ; i< 6 ; i++){
            try {
                // Five passes of one second each. An interruption only prints its stack trace and
                // the loop moves on to the next pass.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds up every record's duration as an int and treats the sum as seconds.
     */
    private void calculateStudies(List<StudyRecord> dailyStudyList) {
        Log.d(TAG, "calcuteStudies: called");
        int studiesSum = 0;
        for (StudyRecord record : dailyStudyList) {
            studiesSum += record.getDuration();
        }
        Log.d(TAG, "calcuteStudies: study time estimate "+studiesSum);
        // Integer division drops the leftover seconds. For example, durations of 1500 and 1750 sum
        // to 3250, which gives 54 minutes.
        int todayStudiesInMinute = studiesSum / 60;
        checkStudyReachLimit(todayStudiesInMinute);
    }

    private void checkStudyReachLimit(int todayStudiesInMinute) {
        Log.d(TAG, "checkStudyReachLimit: max "+maxMinute+"  studies "+todayStudiesInMinute);
        // Reaching the limit exactly counts as reached. With maxMinute 120 and 120 minutes
        // studied, notifyUserReachedLimit receives 0; with 90 studied, notifyUserNotReachedLimit
        // receives 30.
        if (todayStudiesInMinute < maxMinute) {
            notifyUserNotReachedLimit(maxMinute - todayStudiesInMinute);
        } else {
            notifyUserReachedLimit(todayStudiesInMinute - maxMinute);
        }
        // new Handler() binds to the current thread's looper, here the main one, so the release
        // runs after the notification work already queued on that thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                WakeLocker.release();
            }
        });
    }

    /**
     * Builds an auto-cancelling notification that uses the device's default notification sound and
     * posts it. A failure to post is logged and not rethrown.
     */
    private void notifyUserReachedLimit(int differenceInMinute) {
        Log.d(TAG, "notifyUserThatHasReachedToLimit: user has reached to limit");
        Uri notificationSound = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
        notification = new Notification.Builder(getApplicationContext())
                .setSmallIcon(R.mipmap.ic_launcher_hml4)
                .setSound(notificationSound)
                .setContentTitle("\u062a\u0628\u0631\u06cc\u06a9")
                .setContentText("\u0634\u0645\u0627 \u0628\u0647 \u0633\u0642\u0641 \u0645\u0637\u0627\u0644\u0639\u0647 \u062a\u0639\u06cc\u06cc\u0646 \u0634\u062f\u0647 \u0627\u0645\u0631\u0648\u0632 \u0631\u0633\u06cc\u062f\u0647 \u0627\u06cc\u062f")
                .setAutoCancel(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Math.random() lies in [0,1), so the cast gives an id from 0 to 9. Posting with an id
            // that is already shown replaces that notification.
            int id = (int) (Math.random() * (10 - 0) + 0);
            notificationManager.notify(id, notification);
        } catch (Exception e) {
            Log.e(TAG, "setNotification: can't start notification ", e);
            e.printStackTrace();
        }
    }

    /**
     * Same steps as notifyUserReachedLimit, but with its own title and text.
     */
    private void notifyUserNotReachedLimit(int differenceInMinute) {
        Log.d(TAG, "notifyUserThatNotReachToLimit: calld , user not reached to limit");
        Uri notificationSound = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
        notification = new Notification.Builder(getApplicationContext())
                .setSmallIcon(R.mipmap.ic_launcher_hml4)
                .setSound(notificationSound)
                .setAutoCancel(true)
                .setContentTitle("\u0633\u0642\u0641 \u0645\u0637\u0627\u0644\u0639\u0647")
                .setContentText("\u0634\u0645\u0627 \u0628\u0647 \u0633\u0642\u0641 \u0645\u0637\u0627\u0644\u0639\u0647 \u062a\u0639\u06cc\u06cc\u0646 \u0634\u062f\u0647 \u0627\u0645\u0631\u0648\u0632 \u0646\u0631\u0633\u06cc\u062f\u0647 \u0627\u06cc\u062f")
                .build();

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            int id = (int) (Math.random() * (10 - 0) + 0);
            notificationManager.notify(id, notification);
        } catch (Exception e) {
            Log.e(TAG, "notifyUserThatNotReachToLimit: can't show notification ", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // subscription is assigned only once onSubscribe has run, so it can still be null if the
        // service is destroyed earlier.
        if (subscription!=null){
            try {
                subscription.dispose();
            } catch (Exception e) {
                Log.e(TAG, "onDestroy: can't dispose disposable",e );
            }
        }
    }

}
