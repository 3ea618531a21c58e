/*
 * Full-screen host that reads the subject name, colour and id from its launching intent and passes
 * them to a StudyInitialReportFragment placed in its fragment container.
 */
package brinotra.com.studymate.studyEvent.report;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import brinotra.com.studymate.R;

public class StudyInitialReportActivity extends AppCompatActivity {

    StudyInitialReportFragment reportFragment;
    int subjectId;
    String subjectColor;
    String subjectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Window features are requested before super.onCreate and setContentView, because Android
        // rejects requestFeature once content has been added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        try {
            // Any failure while hiding the action bar, including a null bar, is logged and
            // ignored, so the screen still opens.
            getSupportActionBar().hide();
        } catch (Exception e) {
            Log.e("StudyInitialReportActiv", "onCreate: can't hide toolvar ", e);
        }
        setContentView(R.layout.activity_study_initial_report);
        if (getIntent() != null) {
            subjectColor = "lite";
            subjectName = getResources().getString(R.string.general);

            subjectColor = getIntent().getStringExtra("StudyInitialReportActivity_EXTRA_COLOR");
            subjectName = getIntent().getStringExtra("StudyInitialReportActivity_EXTRA_SUBJECT");
            // A missing subject id defaults to 0.
            subjectId = getIntent().getIntExtra("StudyInitialReportActivity_EXTRA_SUBJECT_ID", 0);

            Log.d("StudyInitialReportActiv", "onCreate: subject id " + subjectId);

        }

        reportFragment = ensureReportFragment();
    }

    private StudyInitialReportFragment ensureReportFragment() {
        StudyInitialReportFragment fragment = (StudyInitialReportFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_study_main_fragment_container);

        // A fragment is built from the extras only on first creation; after recreation the one
        // already in the container is reused with its original arguments, so it is never added
        // twice.
        if (fragment == null) {
            Log.d("StudyInitialReportActiv", "findiOrReplaceFragment: subject " + subjectName);
            fragment = StudyInitialReportFragment.newInstance(subjectName, subjectColor, subjectId);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_study_main_fragment_container, fragment).commit();
        }
        return fragment;
    }
}
