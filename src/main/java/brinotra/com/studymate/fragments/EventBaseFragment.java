package brinotra.com.studymate.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import brinotra.com.studymate.R;
import brinotra.com.studymate.studyEvent.StudyEventPrefs;
import brinotra.com.studymate.ticker.AlarmUtils;
import brinotra.com.studymate.utilsIO.SoundPlayer;
import brinotra.com.studymate.utilsIO.callBlocker.MyCallBroadcastReciever;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.CustomTimer;
import unnamed.MessageDialog;
import unnamed.ToastHelper;

public class EventBaseFragment extends BaseFragment implements CustomTimer.TimerCallback, MessageDialog.MessageDialogListener {
    private static final String TAG = "EvenetBaseFragment";

    MyCallBroadcastReciever callReceiver;
    public DateFormat dateFormat;
    /**
     * Epoch milliseconds: bindViews sets it to now, and checkGlobalInfos replaces it with the
     * saved start time when an earlier event is resumed.
     */
    public long startTime = 0;

    public String subjectName;
    /**
     * Holds the last value taken from the timer, either from stopTimer in onFinishClicked or from
     * onCounterSaved.
     */
    protected int countedAmount = 0;
    public String emptyText = "";
    public String notificationSubject = "";
    /**
     * Set by bindViewModel on resume and cleared by unBindViewModel on pause, so it is null
     * between those calls unless checkStudyLimit created it early.
     */
    public CustomTimer counter;
    /**
     * Passed to every StudyEventPrefs silent-mode and default-sound call in this class.
     */
    private SoundPlayer callBlocker;
    private Animation bumpAnimationOut;
    /**
     * One Animation instance shared by the minute and second counter views.
     */
    private Animation whirlAnimation;

    //views
    public View backgroundView;
    public ImageView refuseImage;
    public TextView titleText;
    public TextView minuteCounterText;
    public TextView secondCounterText;
    public TextView middleDots;
    public Button iAmHereButton;
    public TextView studyRemainTitle;
    public TextView studyRemain;
    public TextView subjectTitle;
    public TextView reportStudiedTitle;
    public TextView reportStudiedSubject;
    public TextView reportStudiedToday;
    public Button finishButton;
    private TextView todayTitle;
    private View todayStudiesCover;
    public TextView cancelText;
    public ImageView muteImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        setupState(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study_evenet2, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustTextSizeForLandscape();
        Log.d(TAG, "--------------------------------onResume: called");
        // Must run before bindViewModel, because it settles whether the stored event is resumed or
        // restarted before the timer is created.
        checkGlobalInfos();
        updateMuteButton();
        StudyEventPrefs.refresh(getContext());

        // A failure here is logged and swallowed so the fragment still resumes, but counter may
        // then be left null.
        try {
            bindViewModel();
        } catch (Exception e) {
            Log.e(TAG, "onResume: cant bind data to view ", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: called ------------------------------ *");
        super.onPause();


        try {
            // unBindViewModel dereferences counter, so if no timer was created on resume, the
            // resulting exception is caught here.
            unBindViewModel();
        } catch (Exception e) {
            Log.e(TAG, "onPause: can't unbind data from view", e);
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop: called");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: called");
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void bindViews(View currentView) {
        // Wall-clock time at view binding; this is only a starting value until checkGlobalInfos
        // runs on resume.
        startTime = Calendar.getInstance().getTime().getTime();
        backgroundView = currentView.findViewById(R.id.event_background);
        finishButton = currentView.findViewById(R.id.event_finish_button);
        refuseImage = currentView.findViewById(R.id.event_refuse);
        titleText = currentView.findViewById(R.id.event_title);
        minuteCounterText = currentView.findViewById(R.id.minute_counter_text);
        secondCounterText = currentView.findViewById(R.id.second_counter_text);
        middleDots = currentView.findViewById(R.id.event_mddle_dots);
        iAmHereButton = currentView.findViewById(R.id.event_iam_here);
        studyRemainTitle = currentView.findViewById(R.id.event_study_remain_title);
        studyRemain = currentView.findViewById(R.id.event_study_remain);
        subjectTitle = currentView.findViewById(R.id.event_subject_title);
        reportStudiedTitle = currentView.findViewById(R.id.event_report_studied_title);
        reportStudiedSubject = currentView.findViewById(R.id.event_report_studied_subject);
        reportStudiedToday = currentView.findViewById(R.id.event_report_studied_today);
        todayTitle = currentView.findViewById(R.id.study_event_today_title);
        cancelText = currentView.findViewById(R.id.event_cancel_text);
        muteImage = currentView.findViewById(R.id.event_mute);
        todayStudiesCover = currentView.findViewById(R.id.event_today_studies_button_cover);

        iAmHereButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        finishButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // These three views start hidden, and setupTabs reveals them after its 850 ms delay.
        reportStudiedTitle.setVisibility(View.INVISIBLE);
        studyRemainTitle.setVisibility(View.INVISIBLE);
        refuseImage.setVisibility(View.INVISIBLE);

        callReceiver = new MyCallBroadcastReciever();
        callBlocker = new SoundPlayer(getContext());
        bumpAnimationOut = AnimationUtils.loadAnimation(getContext(), R.anim.timer_bump_animation_out);
        whirlAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anime_whirle);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public void setupListeners() {
        // Exceptions from the finish path are printed and swallowed, so a failed finish leaves the
        // screen open.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onFinishClicked();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        refuseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through this image goes through the activity's back handling rather than
                // the finish or cancel cleanup below.
                getActivity().onBackPressed();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });


        iAmHereButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIAmHere();
            }
        });

        muteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onMuteButtonClicked();
                } catch (Exception e) {
                    Log.e(TAG, "onClick: can't asign drawble to imageview", e);
                    e.printStackTrace();
                }
            }
        });

        // Three separate views open the same today-studies hook.
        reportStudiedToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTodayStudies();
            }
        });
        todayTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTodayStudies();
            }
        });
        todayStudiesCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTodayStudies();
            }
        });
    }

    @SuppressLint("ApplySharedPref")
    public void onIAmHere() {
        Log.d(TAG, "OnIAmHere: called");
        if (StudyEventPrefs.isOneMinutePassedSinceLastClick(getContext())) {
            if (StudyEventPrefs.isIntervalElapsed(getContext())) {
                Log.d(TAG, "OnIAmHere: interval reached ");
                addIAmHereClick();
                // Cancelled at once and scheduled again 200 ms later from a Handler on the current
                // thread.
                AlarmUtils.cancelAlarm(getContext());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlarmUtils.scheduleAlarm(getContext());
                    }
                }, 200);
            } else {
                Log.d(TAG, "OnIAmHere , before interval clicked :counted amount " + getSavedCounter());
                // getSavedCounter must be read before the click count and click time are reset on
                // the next two lines, or the credit would be lost.
                StudyEventPrefs.setCounterSavedState(getContext(), getSavedCounter());
                StudyEventPrefs.setHowManyCounterClicked(getContext(), 0L);
                StudyEventPrefs.saveCounterClickTime(getContext());
                // Only the event start time is restarted; the separately stored actual study start
                // time is left unchanged.
                StudyEventPrefs.setEventTimerStartTime(getContext(), Calendar.getInstance().getTime().getTime());
                AlarmUtils.cancelAlarm(getContext());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlarmUtils.scheduleAlarm(getContext());
                    }
                }, 350);
            }
            // This flag is set on each accepted click and cleared by checkIntervalTimers once the
            // interval elapses again.
            setIAmHereClicked(true);
            ToastHelper.showToast(getContext(), getString(R.string.i_am_here));
        } else {
            ToastHelper.showToast(getContext(), getString(R.string.too_soon));
        }
        Log.d(TAG, "OnIAmHere: interval count " + StudyEventPrefs.getHowManyCounterClicked(getContext()));
        Log.d(TAG, "OnIAmHere: I_AM_HERE clicks " + StudyEventPrefs.getHowManyCounterClicked(getContext()));

    }

    /**
     * Flips the stored call-blocker flag along with the icon and sound mode. When the flag is
     * true, normal sound is restored and false is stored; when it is false, silent mode is set and
     * true is stored. If no flag has been stored yet, it first writes false and then takes the
     * true branch, so it ends with the blocker off.
     */
    private void onMuteButtonClicked() {
        Log.d(TAG, "onMuteButtonClicked: called");
        boolean shouldEnable;
        if (!StudyEventPrefs.hasCallBlockerSetting(getContext())) {
            StudyEventPrefs.setCallBlockerEnabled(getContext(), false);
            shouldEnable = true;
        } else
            shouldEnable = StudyEventPrefs.isCallBlockerEnabled(getContext());
        if (shouldEnable) {
            muteImage.setImageResource(R.mipmap.ic_has_mobile);
            ToastHelper.showStatusToast(getContext(), getString(R.string.callblocker_is_not_enabled));
            StudyEventPrefs.goToDefaultSoundSettings(getContext(), callBlocker);
            StudyEventPrefs.setCallBlockerEnabled(getContext(), false);
        } else {
            ToastHelper.showStatusToast(getContext(), getString(R.string.callblocker_is_enabled));
            muteImage.setImageResource(R.mipmap.ic_no_mobile);
            StudyEventPrefs.goToSilentMode(getContext(), callBlocker);
            StudyEventPrefs.setCallBlockerEnabled(getContext(), true);

        }


    }

    /**
     * Does nothing when no timer exists. The cutoff is a fixed 300 on the value stopTimer returns,
     * the same number stopCounting uses as its preference default. Below the cutoff, the state is
     * reset and the activity closed without recording anything. At or above it,
     * onStudyTimerStopped runs before the reset, so it still sees the session's preferences, and
     * onStudyCompleted runs after the reset. The activity is not finished in that branch, and
     * counter is not cleared, so the next onPause stops it again.
     */
    public void onFinishClicked() {
        Log.d(TAG, "-- * -- onFinish: called");
        if (counter != null) {
            countedAmount = (int) counter.stopTimer();
            if (countedAmount < 300) {
                resetStudyState();
                getActivity().finish();
                Log.d(TAG, "onFinish: timer has not reached to limit");
            } else {
                Log.d(TAG, "onFinish: timer has reached to limit");
                onStudyTimerStopped();
                resetStudyState();
                onStudyCompleted();
            }
        }
    }

    /**
     * Clears timer preferences and the background counter state, restores normal sound, runs the
     * notification-cancel hook, refreshes StudyEventPrefs and cancels the alarm, in that order.
     */
    private void resetStudyState() {
        clearTimerPrefs();
        resetCounterState();
        StudyEventPrefs.goToDefaultSoundSettings(getContext(), callBlocker);
        cancelNotification();
        StudyEventPrefs.refresh(getContext());
        AlarmUtils.cancelAlarm(getContext());
    }

    /**
     * Same cleanup as resetStudyState, except that it never calls onStudyTimerStopped, so no study
     * time is recorded. The notification and sound steps are guarded so that a failure there still
     * lets the activity finish.
     */
    public void onCancelClicked() {
        clearTimerPrefs();
        AlarmUtils.cancelAlarm(getContext());
        try {
            cancelNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StudyEventPrefs.goToDefaultSoundSettings(getContext(), callBlocker);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StudyEventPrefs.refresh(getContext());
        resetCounterState();
        getActivity().finish();
    }

    @SuppressLint("ApplySharedPref")
    public void setNotification() {
        Log.d(TAG, "setNotification: called");
    }

    /**
     * Empty hook that onFinishClicked runs after a session long enough to count has been reset.
     */
    public void onStudyCompleted() {
    }

    /**
     * Reads the minimum from the default preferences, falling back to 300, and calls
     * onStudyTimerStopped only when the counted amount reaches that minimum. Unlike
     * onFinishClicked, it leaves the sound mode and background counter state alone and does not
     * close the activity. The notification hook and alarm cancel still run when there is no timer.
     */
    public void stopCounting() {
        if (counter != null) {
            long limitAmount = PreferenceManager.getDefaultSharedPreferences(getContext()).getLong("SHARED_PREFERENCE_LEAST_AMOUNT_OF_STUDY", 300);
            long countedAmount = counter.stopTimer();
            if (countedAmount < limitAmount) {
                clearTimerPrefs();
            } else {
                onStudyTimerStopped();
                clearTimerPrefs();
            }
        }
        try {
            cancelNotification();
        } catch (Exception e) {
            Log.e(TAG, "stopCounting: can't cancel notification", e);
            e.printStackTrace();
        }
        AlarmUtils.cancelAlarm(getContext());
    }

    /**
     * Empty hook, called before the preferences are cleared whenever a stopped session reaches the
     * minimum.
     */
    public void onStudyTimerStopped() {
    }

    public void cancelNotification() {
    }

    @SuppressLint("ApplySharedPref")
    public void setShowCounterOnNotification(boolean shouldShow) {
        getContext().getSharedPreferences("counter", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("shared_preferences_show_counter_on_notification", shouldShow).commit();
    }

    @SuppressLint("ApplySharedPref")
    public void setNotificationCounterNumber(int amount) {
        getContext().getSharedPreferences("counter", Context.MODE_MULTI_PROCESS).edit()
                .putInt("SHARED_PREFS_NOTIFICATION_STUDY_COUNTER_NUMBER", amount).commit();
    }

    @SuppressLint("ApplySharedPref")
    private void bindViewModel() {
        Log.d(TAG, "bindViewModel: called");
        counter = new CustomTimer(getContext(), this, new Handler(), minuteCounterText, secondCounterText);
        counter.startTimer();
    }


    @SuppressLint("ApplySharedPref")
    private void unBindViewModel() {
        Log.d(TAG, "unBindViewModel: counter save " + counter.getCounter());
        setCounterStateEnabled();
        counter.stopTimer();
        counter = null;
    }

    @SuppressLint("ApplySharedPref")
    private void checkGlobalInfos() {
        Log.d(TAG, "checkGlobalInfos: called");
        long savedSubjectStartTime = StudyEventPrefs.getEventTimerStartTime(getContext());
        // The default subject is the same "general" string that clearTimerPrefs writes back.
        String savedSubject = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("shared_preference_event_timer_start_time_subject", getContext().getResources().getString(R.string.general));
        StudyEventPrefs.setEventSubjectCommitted(getContext(), subjectName);
        try {
            cancelNotification();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!getActivity().isFinishing()) setNotification();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The saved start time is kept only when the same subject is resumed and it has not passed
        // its maximum, or is kept until finishing at the maximum has saved it. Anything else starts a
        // fresh event and resets clicks, saved seconds and the alarm.
        if (savedSubject.equalsIgnoreCase(subjectName) && checkStudyLimit(savedSubjectStartTime)) {
            Log.d(TAG, "checkGlobalInfos: old event ");
            startTime = savedSubjectStartTime;
        } else {
            Log.d(TAG, "checkGlobalInfos: new event");
            // A null subjectName fails equalsIgnoreCase, so it always lands here as a new event.
            StudyEventPrefs.setEventTimerStartTime(getContext(), Calendar.getInstance().getTime().getTime());
            StudyEventPrefs.setEventSubjectCommitted(getContext(), subjectName);
            StudyEventPrefs.setEventSubject(getContext(), subjectName);
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putLong("PREFS_ACTUAL_STUDY_START_TIME", Calendar.getInstance().getTime().getTime()).commit();
            // The minutes are multiplied in int to give milliseconds; for example, 25 minutes
            // gives 1500000.
            StudyEventPrefs.setTemporaryInterval(getContext(), (int) StudyEventPrefs.getTickerIntervalMinutes(getContext()) * 1000 * 60);
            AlarmUtils.cancelAlarm(getContext());
            AlarmUtils.scheduleAlarm(getContext());
            // Restarts the click clock and zeroes the click count and saved offset, so
            // getSavedCounter starts again from 0.
            StudyEventPrefs.saveCounterClickTime(getContext());
            StudyEventPrefs.setHowManyCounterClicked(getContext(), 0L);
            StudyEventPrefs.setCounterSavedState(getContext(), 0L);
            // New events start with the blocker flag true, and updateMuteButton, which runs next
            // in onResume, turns that into silent mode.
            StudyEventPrefs.setCallBlockerEnabled(getContext(), true);
            //try to set notification again
            try {
                cancelNotification();
                setNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the stored blocker flag to the icon and the sound mode. A missing flag is first
     * stored as false, which means normal sound.
     */
    private void updateMuteButton() {
        if (!StudyEventPrefs.hasCallBlockerSetting(getContext())) {
            StudyEventPrefs.setCallBlockerEnabled(getContext(), false);
        }
        if (!StudyEventPrefs.isCallBlockerEnabled(getContext())) {
            muteImage.setImageResource(R.mipmap.ic_has_mobile);
            try {
                StudyEventPrefs.goToDefaultSoundSettings(getContext(), callBlocker);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            muteImage.setImageResource(R.mipmap.ic_no_mobile);
            try {
                StudyEventPrefs.goToSilentMode(getContext(), callBlocker);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one click and resets the click time that getElapsedSeconds measures from.
     */
    public void addIAmHereClick() {
        StudyEventPrefs.setHowManyCounterClicked(getContext(), StudyEventPrefs.getHowManyCounterClicked(getContext()) + 1);
        StudyEventPrefs.saveCounterClickTime(getContext());
        Log.d(TAG, "setIAmClickCounter: adding i am here click");
    }

    /**
     * Uses apply for the three keys, so those writes are asynchronous, unlike the commit calls
     * elsewhere. The saved-seconds offset and last click time are not reset here; checkGlobalInfos
     * resets them when a new event starts.
     */
    private void clearTimerPrefs() {
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putLong("shared_preference_event_timer_start_time", 0).apply();
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("shared_preference_event_timer_start_time_subject", getContext().getResources().getString(R.string.general)).apply();
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putLong("shared_preference_event_timer_counted_seconds", 0).apply();
        StudyEventPrefs.setHowManyCounterClicked(getContext(), 0L);
    }

    /**
     * Returns true while the saved counter is still within the per-subject maximum. The default of
     * 12600000 ms is 12600 s, which is 210 minutes. When the maximum is exceeded, it shows a
     * dialog for 6200 ms and finishes the event; it still returns true, so the saved event is not
     * reset before the finish, which runs after a delay, has saved it.
     */
    private boolean checkStudyLimit(long startTime) {
        // The stored maximum is in milliseconds, so it is divided by 1000 here to compare it with
        // the seconds from getSavedCounter.
        long secondsLimit = PreferenceManager.getDefaultSharedPreferences(getContext()).getLong("shared_preference_max_amount_of_study_one_subject", 12600000L);
        secondsLimit /= 1000;
        long secondsPassed = getSavedCounter();
        Log.d(TAG, "checkLimitIsConsidered: max amount of single subject study " + (secondsLimit / 60));
        // Strictly greater than the maximum, so a counter exactly at the limit still counts as
        // within it.
        if (secondsPassed > secondsLimit) {
            MessageDialog.showDescriptionDialog(getContext(), getString(R.string.max_event_accured), 6200);
            try {
                // Reached from onResume, before bindViewModel makes the timer that finishing stops.
                if (counter == null) {
                    counter = new CustomTimer(getContext(), this, new Handler(), minuteCounterText, secondCounterText);
                }
                onFinishClicked();
            } catch (Exception e) {
                Log.e(TAG, "checkLimitIsConsidered: cant save data to database ", e);
                e.printStackTrace();
            }
            return true;
        } else {
            return true;
        }

    }

    /**
     * Returns credited seconds. Before the interval is reached, it adds clicks × interval × 60,
     * the seconds since the last click, and the saved offset; the modulo then leaves the elapsed
     * value unchanged, because it is below one interval. Example: a 30-minute interval, 2 clicks,
     * 600 s elapsed and an offset of 120 give 3600 + 600 + 120 = 4320. Once the interval is
     * reached, the elapsed time is capped at one full interval: with 2500 s elapsed, the result is
     * 3 × 1800 + 120 = 5520, and it stays there until the next click.
     */
    public long getSavedCounter() {
        long seconds;
        if (!isIntervalReached()) {
            Log.d(TAG, "getSavedCounterState: interval has not reached ");
            seconds = ((StudyEventPrefs.getHowManyCounterClicked(getContext()) * StudyEventPrefs.getTemporaryIntervalMinutes(getContext()) * 60) + (getElapsedSeconds() % (StudyEventPrefs.getTemporaryIntervalMinutes(getContext()) * 60)));
            seconds += StudyEventPrefs.getCounterSavedState(getContext());
            return seconds;
        } else {
            seconds = ((StudyEventPrefs.getHowManyCounterClicked(getContext()) + 1) * StudyEventPrefs.getTemporaryIntervalMinutes(getContext()) * 60);
            seconds += StudyEventPrefs.getCounterSavedState(getContext());
            return seconds;
        }
    }

    /**
     * Compares whole seconds since the last click with the interval in seconds; equality counts as
     * reached.
     */
    private boolean isIntervalReached() {
        long intervalAmount = StudyEventPrefs.getTemporaryIntervalMinutes(getContext()) * 60;
        long elapsedTime = getElapsedSeconds();
        return elapsedTime >= intervalAmount;
    }

    /**
     * Milliseconds since the stored click time, truncated to whole seconds by integer division.
     */
    private long getElapsedSeconds() {
        long secondsPassed = Calendar.getInstance().getTime().getTime() - StudyEventPrefs.getLastCounterClickTime(getContext()).getTime();
        return (secondsPassed / 1000);
    }

    @Override
    public void setupTabs() {
        //setting the fade in animation for tabs that have been faded out
        final Animation faddeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_anime_in);
        Animation faddeOut = AnimationUtils.loadAnimation(getContext(), R.anim.anime_scale_out);
        finishButton.startAnimation(faddeOut);
        iAmHereButton.startAnimation(faddeOut);
        //setting the visibility
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refuseImage.setVisibility(View.VISIBLE);
                refuseImage.startAnimation(faddeIn);
                muteImage.setVisibility(View.VISIBLE);
                muteImage.startAnimation(faddeIn);
                middleDots.setVisibility(View.VISIBLE);
                middleDots.startAnimation(faddeIn);
                subjectTitle.setVisibility(View.VISIBLE);
                subjectTitle.startAnimation(faddeIn);
                reportStudiedTitle.setVisibility(View.VISIBLE);
                studyRemainTitle.setVisibility(View.VISIBLE);
                reportStudiedTitle.startAnimation(faddeIn);
                studyRemainTitle.startAnimation(faddeIn);
            }
        }, 850);
    }

    /**
     * Only landscape changes anything: the counters are set to 36 sp, and portrait keeps the sizes
     * from the layout.
     */
    private void adjustTextSizeForLandscape() {
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            minuteCounterText.setTextSize(36);
            secondCounterText.setTextSize(36);
        }
    }

    @SuppressLint("ApplySharedPref")
    private void setCounterStateEnabled() {
        Log.d(TAG, "setCounterStateEnabled: called");
        getContext().getSharedPreferences("counter", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("PREFS_SHOULD_SAVE_COUNTER_STATE", true)
                .commit();
    }

    @SuppressLint("ApplySharedPref")
    private void resetCounterState() {
        Log.d(TAG, "saveCounterState: called");
        getContext().getSharedPreferences("counter", Context.MODE_MULTI_PROCESS).edit()
                .putInt("BACKGROUND_COUNTER_SERVICE_COUNTER_STATE", 0)
                .commit();
    }

    @Override
    public void onMinuteBoundary(int minute) {
        if (minute < 59)
            return;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                minuteCounterText.startAnimation(whirlAnimation);

            }
        }, 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                secondCounterText.startAnimation(whirlAnimation);

            }
        }, 1);
    }

    @Override
    public void onCounterChanged(int seconds) {
        if (seconds % 15 == 0 && seconds != 60) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    secondCounterText.startAnimation(whirlAnimation);
                }
            }, 1);
        }
        try {
            checkIntervalTimers();
        } catch (Exception e) {
            Log.d(TAG, "onCounterSecondsPassed: can't check timer intervals");
            e.printStackTrace();
        }
    }

    private void checkIntervalTimers() {
        if (StudyEventPrefs.isIntervalElapsed(getContext())) {
            setIAmHereClicked(false);
        }
    }



    @SuppressLint("ApplySharedPref")
    private void setIAmHereClicked(boolean newState) {
        getContext().getSharedPreferences("counter", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("PREFS_IS_I_AM_HERE_CLICKED", newState)
                .commit();
    }

    @Override
    public void onCounterSaved(int seconds) {
        countedAmount = seconds;
    }

    @Override
    public void onResult(String tag, boolean answer, String field) {
        Log.d(TAG, "onYesNotDialogClicked: called");
    }

    @Override
    public void onResult(String tag, int yesCode, int noCode, String field) {
        Log.d(TAG, "onYesNotDialogClicked: called");
    }


    /**
     * Empty hook shared by the three today-studies views.
     */
    public void openTodayStudies() {
    }
}
