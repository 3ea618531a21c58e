/*
 * Hosts the study session screen. onCreate reads the subject name, id and color from the launching
 * intent, paints the background for that color, places the subject picker in the bottom container
 * and starts ReportBackgroundService. When the picker calls onSubjectSelected, the activity hides
 * the description views, stops any running StudyEventFragment and, 250 ms later, replaces both
 * fragments for the new subject. The switchPending flag and the MessageDialog callback onResult
 * together route every change after the first through a yes/no confirmation.
 */
package brinotra.com.studymate.studyEvent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import brinotra.com.studymate.BaseActivity;
import brinotra.com.studymate.R;
import brinotra.com.studymate.report.ReportBackgroundService;
import brinotra.com.studymate.views.ThemeHelper;

import unnamed.MessageDialog;
import unnamed.SelectSubjectFragment;

public class StudyEventActivity extends BaseActivity implements SelectSubjectFragment.OnSubjectSelectedListener, MessageDialog.MessageDialogListener {

    private static final String TAG = "myStudyEventActivi";

    StudyEventFragment studyFragment;
    SelectSubjectFragment bottomFragment;
    TextView description;
    private ImageView descriptionImage;
    String subject;
    String subjectColor;
    int subjectId;

    /**
     * A plain field not restored from the saved state, so a recreated activity starts with no
     * pending switch.
     */
    private boolean switchPending = false;

    private boolean isActive = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "onCreate: called");
        // Window features have to be requested before content is set. The toolbar then becomes the
        // support action bar and is hidden straight away.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_event);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        if (getIntent() != null) {
            subject = getIntent().getStringExtra("extra_subject_string");
            // A missing id defaults to 0, and a missing string extra leaves the field null.
            subjectId = getIntent().getIntExtra("extra_subject_integer", 0);
            subjectColor = "lite";
            subjectColor = getIntent().getStringExtra("extra_subject_color");
        }

        description = findViewById(R.id.study_event_fragment_description);
        descriptionImage = findViewById(R.id.study_event_fragment_description_iamge);
        // Runs after subjectColor has been read, because that color selects the drawable. Any
        // failure only prints its stack trace.
        applyBackground();

        try {
            bottomFragment = initBottomFragment();
        } catch (Exception e) {
            Log.e(TAG, "onCreate: can't find or replace fragments", e);
            e.printStackTrace();
        }
        // Started again every time the activity is created.
        Intent decisonIntent = new Intent(this, ReportBackgroundService.class);
        startService(decisonIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: called");
        this.isActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: called");
    }

    private void applyBackground() {
        ConstraintLayout constraintLayout = findViewById(R.id.study_event_fragment_container);
        try {
            constraintLayout.setBackground(ThemeHelper.getThemeDrawable(this, subjectColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SelectSubjectFragment initBottomFragment() {
        SelectSubjectFragment newFragment = SelectSubjectFragment.newInstance(subjectColor, subject);
        // commit() schedules the replacement asynchronously, so the fragment is returned before it
        // is attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.study_event_fragment_container_bottom, newFragment).commit();
        return newFragment;
    }

    private StudyEventFragment initStudyFragment() {
        // Built from the current subject, subjectId and subjectColor fields, so onSubjectSelected
        // updates them before this runs.
        StudyEventFragment newFragment = StudyEventFragment.newInstance(subject, subjectId, subjectColor);
        getSupportFragmentManager().beginTransaction().replace(R.id.study_event_fragment_container, newFragment).commit();
        return newFragment;
    }

    /**
     * Called by SelectSubjectFragment, and called again from onResult with switchPending cleared
     * once the user confirms.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public void onSubjectSelected(int subjectId, String subject) {
        // Picking the subject that is already shown does nothing.
        if (studyFragment != null && this.subject.equalsIgnoreCase(subject))
            return;
        // While a switch is pending, a further change asks for confirmation, and the answer comes
        // back through onResult. If the dialog throws, the switch goes ahead anyway.
        if (switchPending) {
            try {
                // The requested subject and id travel through the dialog, so onResult can replay
                // this exact pick.
                MessageDialog.showYesNoDialogWithValue(StudyEventActivity.this,
                        "DIALOG_ID_CANCEL_LAST_SUBJECT",
                        "\u0644\u063a\u0648 \u062f\u0631\u0633 \u0642\u0628\u0644\u06cc \u061f",
                        subject,
                        subjectId,
                        StudyEventActivity.this);
                // Leaves the current subject and fragments untouched until the dialog answers.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only onResult clears this flag, so after the first switch every later change goes
        // through the confirmation dialog.
        switchPending = true;
        description.setVisibility(View.GONE);
        descriptionImage.setVisibility(View.GONE);
        this.subject = subject;
        this.subjectId = subjectId;
        // Stops the old session's counting before its fragment is replaced.
        if (studyFragment != null) {
            studyFragment.stopCounting();
        }
        Handler handler = new Handler();
        // Fragments are replaced 250 ms after stopCounting, not in the same pass.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The picker is rebuilt as well, so it shows the new subject. studyFragment is
                    // assigned only here, which is what turns on the same-subject check at the top
                    // of onSubjectSelected.
                    bottomFragment = initBottomFragment();
                    studyFragment = initStudyFragment();
                } catch (Exception e) {
                    Log.e(TAG, "run: can't find or replace fragments", e);
                    e.printStackTrace();
                }
            }
        }, 250);
    }


    @Override
    public void onResult(String subjectName, int subjectId, int which, String dialogId) {
        if (dialogId.equalsIgnoreCase("DIALOG_ID_CANCEL_LAST_SUBJECT")) {
            // Only a which of 1 is treated as confirmation. Any other answer leaves switchPending
            // true and keeps the current subject.
            if (which == 1) {
                this.switchPending = false;
                // With the flag cleared, the replayed call skips the dialog and performs the
                // switch, which sets switchPending to true again.
                onSubjectSelected(subjectId, subjectName);
            }
        }
    }

    @Override
    public void onResult(String dialogId, boolean isChecked, String message) {

    }
}
