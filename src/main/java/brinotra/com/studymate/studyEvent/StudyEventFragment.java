/*
 * Runs a study session for one subject on top of EventBaseFragment. It reads the subject from its
 * arguments and shows a summary of recorded study time each time it resumes. When the timer stops,
 * it saves a StudyRecord through StudyRepository on an RxJava background thread. Finishing and
 * cancelling go through yes/no MessageDialogs whose answers come back to onResult, which only then
 * calls the base-class finish or cancel. Once the base completes a study, it opens
 * StudyInitialReportActivity with the subject extras and finishes its host activity; onPause
 * releases both kinds of subscription.
 */
package brinotra.com.studymate.studyEvent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.EventBaseFragment;
import brinotra.com.studymate.fragments.NotificationCounterService;
import brinotra.com.studymate.studyEvent.report.StudyInitialReportActivity;
import brinotra.com.studymate.studyEvent.today.TodayActivity;
import brinotra.com.studymate.views.FadeHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.AppUtils;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import unnamed.MessageDialog;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.SingleObserver;
import unnamed.StudyRecord;
import unnamed.ToastHelper;
import io.reactivex.observers.DisposableObserver;

public class StudyEventFragment extends EventBaseFragment implements MessageDialog.MessageDialogListener {
    private static final String TAG = "StudyEventFragment";
    /**
     * Created in onCreate and used only for saving; recordStore is a second StudyRepository made
     * in setupAdapter and used for the summary query.
     */
    private StudyRepository repository;
    /**
     * Made in setupAdapter and filled by loadSummary, so the summary query needs setupAdapter to
     * have run first; an exception from it is caught and printed in onResume.
     */
    private CompositeDisposable compositeDisposable;
    private StudyRecordStore recordStore;
    private String subject;
    private String subjectColor;
    private int subjectId;
    /**
     * Holds the save subscription from onStudyTimerStopped so onPause can cancel it; each new save
     * replaces it.
     */
    private Disposable disposable;

    DateFormat persianDateFormat;


    /**
     * Arguments travel in the bundle, so they are read back in onCreate() under the same three keys;
     * changing a key here means changing it there too.
     */
    public static StudyEventFragment newInstance(String subject, int subjectId, String subjectColor) {

        Bundle args = new Bundle();
        StudyEventFragment fragment = new StudyEventFragment();
        args.putString("extra_subject_string", subject);
        args.putInt("extra_subject_id", subjectId);
        args.putString("extra_subject_color", subjectColor);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to the general subject name, id 0 and the colour "lite";
        // subjectName and notificationSubject are base-class fields that receive the same subject.
        if (getArguments() != null) {
            subject = getArguments().getString("extra_subject_string", getString(R.string.general));
            subjectId = getArguments().getInt("extra_subject_id", 0);
            subjectColor = getArguments().getString("extra_subject_color", "lite");
            subjectName = subject;
            ToastHelper.show(getContext(), subjectName);
            Log.d(TAG, "onCreate: subject is " + subject);
            Log.d(TAG, "onCreate: color is " + subjectColor);
            Log.d(TAG, "onCreate: subject id is " + subjectId);
            notificationSubject = subject;
        }
        // The repository is created even when there are no arguments, because saving a record
        // needs it either way.
        repository = new StudyRepository(getContext());
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: called");

        super.onResume();
        try {
            // The summary reloads on every resume, so records saved while the fragment was away
            // show up when it returns.
            loadSummary();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: called");
        super.onPause();
        // clear() drops the summary subscription but keeps the container usable, so the next
        // onResume can add to it again.
        clearSubscriptions();
        // After disposal, a save that is still running when the fragment pauses no longer delivers
        // its result to this observer.
        if (disposable != null) {
            try {
                disposable.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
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
    public void setupViews() {
        super.setupViews();
    }

    @Override
    public void onIAmHere() {
        super.onIAmHere();
    }

    @Override
    public void openTodayStudies() {
        super.openTodayStudies();

        // Only the subject colour is passed on to the today list.
        Intent today_intent = new Intent(getActivity(), TodayActivity.class);
        today_intent.putExtra("EXTRA_COLOR", subjectColor);
        startActivity(today_intent);
    }

    @Override
    public void onStudyTimerStopped() {
        super.onStudyTimerStopped();

        // The save runs on a background scheduler and reports back on the main thread; the
        // subscription is kept so onPause() can cancel it.
        repository.saveStudyReport(buildStudyRecord())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(Long val) {
                        // A result of -1 is treated as a failed insert; any other value is logged
                        // as the new row id.
                        if (val == -1) {
                            Log.d(TAG, "onFinish , onSuccess: can't save record into db");

                        } else {
                            Log.d(TAG, "onFinish , onSuccess: record saves cusccesfully into db , id : " + val);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onFinish , onError: can't save record into db ", e);
                    }
                });
    }


    @Override
    public void updateTitle() {
        super.updateTitle();

        titleText.setText("\u062b\u0628\u062a \u0645\u0637\u0627\u0644\u0639\u0647");
        subjectTitle.setText(subject);
    }

    @Override
    public void setupAdapter() {
        super.setupAdapter();
        persianDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("fa_IR"));

        compositeDisposable = new CompositeDisposable();
        // StudyRepository is assigned here as a StudyRecordStore, the type loadSummary queries
        // through.
        recordStore = new StudyRepository(getContext());
    }


    @Override
    public void setupMenu() {
        super.setupMenu();
    }

    @Override
    public void onCancelClicked() {
        try {
            MessageDialog.showYesNoDialog(
                    getContext(),
                    "cancel_diaolog_id",
                    "\u0622\u06cc\u0627 \u0645\u0627\u06cc\u0644 \u0628\u0647 \u0644\u063a\u0648 \u0645\u0637\u0627\u0644\u0639\u0647 \u0647\u0633\u062a\u06cc\u062f \u061f",
                    "",
                    this);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onFinishClicked() {

        // The fade starts at once while the next step waits, so the animation is seen before any
        // dialog or finish.
        FadeHelper.fadeIn(finishButton, 3, 1000);

        // Sessions shorter than five minutes ask for confirmation before finishing
        if (counter.getCounter() < 300) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showShortSessionDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 350);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // StudyEventFragment.super is needed inside the Runnable: an unqualified
                        // onFinishClicked() would resolve to this override and run the five-minute
                        // check again instead of finishing.
                        StudyEventFragment.super.onFinishClicked();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 450);
        }
    }

    /**
     * Shows the short-session confirmation; the answer arrives in onResult under
     * "DIALOG_ID_FINISH".
     */
    private void showShortSessionDialog() {

        MessageDialog.showYesNoDialog(getContext()
                , "DIALOG_ID_FINISH",
                "\u0631\u06a9\u0648\u0631\u062f\u0647\u0627\u06cc \u0632\u06cc\u0631 5 \u062f\u0642\u06cc\u0642\u0647 \u0645\u062d\u0627\u0633\u0628\u0647 \u0646\u062e\u0648\u0627\u0647\u0646\u062f \u0634\u062f \n\u0645\u0627\u06cc\u0644 \u0628\u0647 \u062e\u0631\u0648\u062c \u0647\u0633\u062a\u06cc\u062f\u061f",
                "",
                this);


    }

    @Override
    public void onStudyCompleted() {
        super.onStudyCompleted();

        // These three extras use the keys that StudyInitialReportActivity reads back in its
        // onCreate.
        Intent report_intent = new Intent(getContext(), StudyInitialReportActivity.class);
        report_intent.putExtra("StudyInitialReportActivity_EXTRA_SUBJECT", subject);
        report_intent.putExtra("StudyInitialReportActivity_EXTRA_COLOR", subjectColor);
        report_intent.putExtra("StudyInitialReportActivity_EXTRA_SUBJECT_ID", subjectId);
        startActivity(report_intent);
        // The host activity is finished so that pressing Back from the report does not return to
        // the completed session.
        getActivity().finish();
    }


    @Override
    public void setNotification() {
        super.setNotification();
        setShowCounterOnNotification(true);
        setNotificationCounterNumber(0);

        // The counter service is started each time the notification is set, with the counter shown
        // and its number reset to 0.
        Intent runningIntent = new Intent(getActivity(), NotificationCounterService.class);
        getContext().startService(runningIntent);


        if (notificationSubject.length() == 0) {
            return;
        }
    }

    @Override
    public void cancelNotification() {
        super.cancelNotification();
        Log.d(TAG, "cancelNotification: called");
        setShowCounterOnNotification(false);
        setNotificationCounterNumber(0);

    }

    private void loadSummary() {

        compositeDisposable.add(recordStore.getStudySummary(subjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<StudySummary>() {
                    @Override
                    public void onNext(StudySummary studySummary) {
                        Log.d(TAG, "bindViewModel onNext: called");
                        showSummary(studySummary);

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "bindViewModel onError: called", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));

    }

    private StudyRecord buildStudyRecord() {

        StudyRecord model = new StudyRecord();
        // The start comes from the PREFS_ACTUAL_STUDY_START_TIME preference, falling back to the
        // base-class startTime when it was never written; the end is the moment of saving.
        Date startTime = new Date(getActualStartTime());
        Date endTime = new Date(Calendar.getInstance().getTime().getTime());


        // Duration is stored in seconds but rounded down to whole minutes: 437 counted seconds
        // give 7 minutes, stored as 420, and 200 seconds give the minimum 5 minutes, stored as
        // 300.
        model.setDuration(getCountedMinutes() * 60);

        Log.d(TAG, "buildModel: total seconds counter " + countedAmount);
        model.setStartDate(startTime);
        model.setEndDate(endTime);
        model.setQualityValue(1);
        model.setEventType(8);
        model.setSubjectId(subjectId);
        model.setEventName("STUDY");
        model.setSubjectString(subject);

        return model;
    }

    private long getActualStartTime() {
        return PreferenceManager.getDefaultSharedPreferences(getContext())
                .getLong("PREFS_ACTUAL_STUDY_START_TIME", startTime);
    }

    // Sessions shorter than five minutes are recorded as five minutes
    private int getCountedMinutes() {
        return countedAmount < 300 ? 5 : countedAmount / 60;
    }


    private void clearSubscriptions() {
        compositeDisposable.clear();
    }

    private void showSummary(final StudySummary summary) {


        // Today's studies are taken off the goal; a goal of 0 counts as 7200 seconds, two hours.
        final int limit = AppUtils.getMaxStudyOfToday(getContext());
        // Each record is cut to whole minutes before summing, so these totals can fall below the
        // raw seconds.
        final int studiedMinutes = sumMinutes(summary.getSubjectRecords());
        final int totalMinutes = sumMinutes(summary.getTotalRecords());

        // The views are filled after a one-second delay on the main thread, using values computed
        // before the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reportStudiedSubject.setText(AppUtils.formatDurationClock(studiedMinutes * 60));

                if (limit == 0) {
                    // With no goal set, 45 minutes studied in total gives 7200 - 2700 = 4500
                    // seconds remaining; beyond two hours the value stays at 0.
                    studyRemain.setText(AppUtils.formatDurationClock(Math.max(0, 7200 - totalMinutes * 60)));

                } else {
                    // The goal is in minutes here: a goal of 180 with 45 studied gives (180 - 45)
                    // * 60 = 8100 seconds remaining.
                    studyRemain.setText(AppUtils.formatDurationClock(Math.max(0, (limit - totalMinutes) * 60)));

                }
                reportStudiedToday.setText(AppUtils.formatDurationClock(totalMinutes * 60));

            }
        }, 1000);

    }

    private int sumMinutes(List<StudyRecord> records) {
        int result = 0;
        for (StudyRecord model : records) {
            // Integer division truncates each record, so two 90-second records add up to 2
            // minutes, not 3.
            result += (model.getDuration() / 60);
        }
        return result;
    }

    /**
     * Only yes/no dialogs are shown from this fragment, so this list-style result is ignored.
     */
    @Override
    public void onResult(String message, int itemId, int tag, String dialogId) {
    }

    @Override
    public void onResult(String message, boolean isApproved, String dialogId) {

        // The ids must match those passed to showYesNoDialog; a declined dialog leaves the session
        // running.
        if (dialogId.equalsIgnoreCase("cancel_diaolog_id")) {
            if (isApproved) {
                super.onCancelClicked();
            }
        }

        if (dialogId.equalsIgnoreCase("DIALOG_ID_FINISH")) {
            if (isApproved) {


                try {
                    // This calls the base finish directly and skips this class's short-session
                    // check, since the user has already confirmed.
                    super.onFinishClicked();

                } catch (Exception e) {

                    Log.e(TAG, "onYesNotDialogClicked: can't finish activity ", e);
                    e.printStackTrace();
                }
            }
        }

    }


}
