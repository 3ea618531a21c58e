/*
 * Hosts the comparison screen full-screen with no action bar. It passes the caller's color,
 * subject, period and subject id to a single CompareFragment placed in the main container.
 * CompareFragment.newInstance repacks these extras into fragment arguments, so the fragment never
 * reads the intent itself.
 */
package brinotra.com.studymate.report.compare;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.BaseFragment;

public class CompareActivity extends AppCompatActivity {
    BaseFragment fragment;
    String color;
    String subject;
    int period;
    int subjectId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, otherwise the platform
        // throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_compare);

        try {
            // getSupportActionBar can return null when the theme has no action bar; the resulting
            // exception is caught and printed so the screen still opens.
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // read the extras passed by the caller
        if (getIntent() != null) {
            color = "lite";
            subject = "";
            // getStringExtra returns null for an absent extra, so color and subject can end up
            // null here.
            color = getIntent().getStringExtra("CompareActivity_EXTRA_COLOR");
            subject = getIntent().getStringExtra("CompareActivity_EXTRA_SUBJECT");
            period = getIntent().getIntExtra("CompareActivity_EXTRA_PERIOD", 1);
            subjectId = getIntent().getIntExtra("CompareActivity_EXTRA_SUBJECT_ID", 0);
        }
        // finish() only schedules the activity to close; the fragment setup below still runs in
        // this call.
        if (subject == null || subject.length() == 0 || subjectId == 0) {
            finish();
        }
        fragment = setupFragment();
    }

    private BaseFragment setupFragment() {
        // After a configuration change the fragment manager restores the earlier fragment. A new
        // one is added only when none is found, so two fragments never stack in the container.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_compate_main_container);
        if (fragment == null) {
            fragment = CompareFragment.newInstance(subject, color, subjectId, period);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_compate_main_container, fragment).commit();
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
