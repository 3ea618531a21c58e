/*
 * Runs the full-screen report screen. The colour name from the launching intent sets the upper
 * section's background and is passed to both fragments. A SubjectFragment is shown in the lower
 * section first. When a subject is picked, the activity stores its index and key and hides the
 * title prompt. It then shows a new SubjectFragment below and a ReportFragment for that subject
 * above.
 */
package brinotra.com.studymate.report;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import brinotra.com.studymate.BaseActivity;
import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.BaseFragment;
import brinotra.com.studymate.views.ThemeHelper;

import unnamed.SubjectFragment;

public class ReprotActivity extends BaseActivity implements SubjectFragment.OnSubjectSelectedListener {

    /**
     * index of the subject selected in the lower fragment
     */
    int subjectIndex;

    /**
     * title of the subject selected in the lower fragment
     */
    String subject;

    /**
     * color name used for the theme of this screen
     */
    String subjectColor;

    BaseFragment lowerFragment;
    BaseFragment upperFragment;
    TextView titleView;
    private ImageView titleIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reprot);
        try {
            // The action bar can be absent, so a failure to hide it is caught and only printed.
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getIntent() != null) {
            subjectColor = "lite";
            // getStringExtra returns null when the extra is absent, so subjectColor can be null
            // for the background and the fragments.
            subjectColor = getIntent().getStringExtra("ReprotActivity_extra_subject_color");
        }


        bindViews();

        applyBackground();

        lowerFragment = showLowerFragment();

    }

    @Override
    protected void onStop() {
        super.onStop();

        System.gc();
    }

    private void bindViews() {
        titleView = findViewById(R.id.actiity_report_select_subject_title);
        titleIcon = findViewById(R.id.actiity_report_select_subject_title_image);

    }

    /**
     * Before any selection, subject is null, so the first lower fragment gets no selected subject.
     */
    private BaseFragment showLowerFragment() {

        SubjectFragment fragment = SubjectFragment.newInstance(subjectColor, subject);
        getSupportFragmentManager().beginTransaction().replace(R.id.activyty_report_lower_section, fragment).commit();
        return fragment;

    }

    private BaseFragment showUpperFragment() {
        ReportFragment fragment = ReportFragment.newInstance(subjectIndex, subjectColor, subject);
        getSupportFragmentManager().beginTransaction().replace(R.id.activyty_report_upper_section, fragment).commit();
        return fragment;
    }

    private void applyBackground() {
        // The upper section serves as both the themed background and the container for the
        // ReportFragment.
        ConstraintLayout parent = findViewById(R.id.activyty_report_upper_section);
        try {
            parent.setBackground(ThemeHelper.getThemeDrawable(this, subjectColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSubjectSelected(int index, String key) {
        Log.d("ReprotActivity", "onSubjectItemSelect: called");

        this.subject = key;
        this.subjectIndex = index;
        this.titleView.setVisibility(View.GONE);
        this.titleIcon.setVisibility(View.GONE);

        // The lower fragment is recreated so that it receives the newly selected key; the upper
        // one is created with the index, colour and key.
        lowerFragment = showLowerFragment();
        upperFragment = showUpperFragment();
    }

}
