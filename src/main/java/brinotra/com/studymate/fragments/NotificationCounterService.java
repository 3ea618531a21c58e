/*
 * Background study-timer service that keeps a seconds counter and mirrors it in an ongoing
 * foreground notification. onHandleIntent loops about once per second on the worker thread. Each
 * tick, updateCounter rebuilds the counter from values kept in StudyEventPrefs, then the
 * notification is posted or refreshed while the show-counter flag in the "counter" shared
 * preferences is true. When that flag reads false, the notification is cancelled and the loop
 * ends. On destroy, a broadcast is sent if the flag is still true.
 */
package brinotra.com.studymate.fragments;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import brinotra.com.studymate.R;
import brinotra.com.studymate.studyEvent.StudyEventActivity;
import brinotra.com.studymate.studyEvent.StudyEventPrefs;
import brinotra.com.studymate.utilsIO.iAmHere.onIAmHereReceiver;

import java.util.Calendar;

import unnamed.AppUtils;

// this is created for background calculate the time lapsing
public class NotificationCounterService
        extends IntentService{

    /**
     * Returned from onBind. LocalBinder has no members, so a bound client gets only a connection
     * handle and no access to the service.
     */
    private IBinder binder = new LocalBinder();

    private Intent iAmHereIntent;
    private PendingIntent iAmHerePendingIntent;
    private boolean showCounter;
    /**
     * Counter in seconds, recomputed every tick by updateCounter and formatted for the
     * notification text.
     */
    private int counter= 0 ;
    private String subject;
    /**
     * Null until the first successful showNotification. The loop uses that null to force an
     * immediate first post, and cancelNotification skips when it is still null.
     */
    private Notification.Builder notificationBuilder;
    /**
     * Loop flag, cleared only by stopCounter; once it is false, onHandleIntent returns.
     */
    private boolean running = true;

    public class LocalBinder extends Binder{

    }

    public NotificationCounterService() {
        super("NotificationCounterService");



    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // START_STICKY asks the system to recreate the service after it is killed. The base call
        // above still queues the intent for onHandleIntent.
        return  START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("NotificationCounterServ", "onBind: called");
        return binder;
    }



    @Override
    public void onRebind(Intent intent) {
        Log.d("NotificationCounterServ", "onRebind: called");
        super.onRebind(intent);
    }



    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("NotificationCounterServ", "onUnbind: called");
        // Returning true makes the system call onRebind, rather than onBind, when a client binds
        // again.
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {

        Log.d("NotificationCounterServ", "---------- onHandleIntent: called");
        // The action-button pending intent must exist before the first showNotification call in
        // the loop.
        initIntents();
        while(running)
        {
            updateCounter();

            if(isCounterShownOnNotification()){

                // The notification is first shown at once, then rebuilt when the counter is a
                // multiple of 5, about every five seconds.
                if(counter%5 == 0 || notificationBuilder == null)
                {
                    showNotification();
                }

            }else{

                stopCounter();

            }
            try {
                // The sleep paces the loop at roughly one tick per second. An interrupt only cuts
                // that wait short and the loop continues.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Log.d("NotificationCounterServ", "onHandleIntent: canceled");
    }

    private void stopCounter() {
        Log.d("NotificationCounterServ", "onHandleIntent: cancelling notification");


        cancelNotification();
        running = false;

        Log.d("NotificationCounterServ", "onHandleIntent: is running " + running);

    }

    private void updateCounter(){

        if(!isIntervalReached()) {
            Log.d("NotificationCounterServ", "getSavedCounterState: interval has not reached ");
            // Within the interval: saved state plus one full interval per recorded click plus the
            // seconds elapsed since the last click. With saved 100, 2 clicks, a 25 minute interval
            // (1500 s) and 300 s elapsed, that gives 100 + 3000 + 300 = 3400. Here elapsed is
            // below 1500, so the modulo leaves it unchanged.
            counter = (int) ((StudyEventPrefs.getCounterSavedState(this)) + (StudyEventPrefs.getHowManyCounterClicked(this) * StudyEventPrefs.getTemporaryIntervalMinutes(this) * 60) + (elapsedSeconds() % (StudyEventPrefs.getTemporaryIntervalMinutes(this) * 60)));
        } else {
            Log.d("NotificationCounterServ", "getSavedCounterState: interval has reached");
            // Once the interval has passed, the counter stops growing at the end of the current
            // interval. With the same values and 1600 s elapsed, it gives 100 + 3 × 1500 = 4600.
            counter = (int) ((StudyEventPrefs.getCounterSavedState(this)) + (StudyEventPrefs.getHowManyCounterClicked(this) + 1) * (StudyEventPrefs.getTemporaryIntervalMinutes(this)) * 60);
        }
    }


    private boolean isIntervalReached(){
        return (elapsedSeconds() >= (StudyEventPrefs.getTemporaryIntervalMinutes(this) * 60) );
    }

    private long elapsedSeconds(){
        // Milliseconds from the last saved click time to now, truncated to whole seconds.
        return (Calendar.getInstance().getTime().getTime() - StudyEventPrefs.getLastCounterClickTime(this).getTime()) / 1000;
    }

    private void initIntents(){
        iAmHereIntent = new Intent( this, onIAmHereReceiver.class);
        iAmHereIntent.setAction("example.app.sedarcharapp.action_i_am_here");
        // FLAG_UPDATE_CURRENT reuses any existing pending broadcast with request code 1021 and
        // this intent, updating it instead of creating another. It backs the notification's action
        // button.
        iAmHerePendingIntent = PendingIntent.getBroadcast(this, 1021, iAmHereIntent ,PendingIntent.FLAG_UPDATE_CURRENT);



    }

    private void cancelNotification() {
        Log.d("NotificationCounterServ", "cancelNotification: called");
        if (notificationBuilder == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Service.NOTIFICATION_SERVICE);
        try {
            // Cancels the notification showNotification posts under foreground id 100.
            notificationManager.cancel(100);
        } catch (Exception ex) {
            Log.e("NotificationCounterServ", "cancelNotification: can't cancel notification ", ex);
            ex.printStackTrace();
        }
    }

    private void showNotification()
    {

        // An empty subject skips the post and leaves notificationBuilder null, so the next tick
        // tries again instead of waiting for a multiple of 5.
        subject =  getApplicationContext().getSharedPreferences("counter", Context.MODE_MULTI_PROCESS).getString("shared_preference_event_timer_start_time_subject", "");

        if(subject.length() == 0){

            Log.d("NotificationCounterServ", "showNotification: subject length null");
            return;
        }

        Intent activityIntent = new Intent(getApplicationContext(), StudyEventActivity.class);
        activityIntent.putExtra("extra_subject_string",subject);
        activityIntent.putExtra("extra_subject_color","blue");
        // CLEAR_TOP together with SINGLE_TOP brings an existing StudyEventActivity to the front
        // and hands it this intent, rather than stacking a new copy.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Only used when the builder is first created. Later ticks keep the content intent
        // attached then.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0 , activityIntent , 0);



        // The builder is created once and reused; later ticks change its title and text.
        if (notificationBuilder == null) {
            notificationBuilder = new Notification.Builder(getApplicationContext())
                    .setSmallIcon(R.mipmap.ic_launcher_hml4)
                    .setContentTitle(subject)
                    .setContentIntent(pendingIntent)
                    .addAction(R.mipmap.ic_launcher_htl_no_name1, getString(R.string.reading), iAmHerePendingIntent)
                    .setContentText(getCounterText())
                    .setOngoing(true)
                    .setAutoCancel(false);
        } else {
            notificationBuilder.setContentTitle(subject).setContentText(getCounterText());
        }

        // Posting under the same id each tick replaces the shown notification and keeps the
        // service in the foreground.
        startForeground(100, notificationBuilder.build());
    }


    private boolean isCounterShownOnNotification() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("counter",Context.MODE_MULTI_PROCESS);
        // Read fresh on every tick, so clearing this flag stops the loop within about a second.
        showCounter = prefs.getBoolean("shared_preferences_show_counter_on_notification", false);
        return showCounter;
    }

    private String getCounterText() {
        return AppUtils.formatDurationClock(counter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("NotificationCounterServ", "onDestroy: called ---------------------- /end");

        // The broadcast goes out only while the flag still asks for the counter, that is, when the
        // service ends without stopCounter having seen the flag turn off.
        if(isCounterShownOnNotification()){
            this.sendBroadcast(new Intent("example.app.sedarcharapp.counter.reciever"));

        }
    }
}
