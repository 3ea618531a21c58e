/*
 * Hosts the full-screen study detail list. It reads color, subject, period and subject id from the
 * launching intent and hands them to one DetailFragment in the main container. A missing subject
 * is filled in before the fragment is built.
 */
package brinotra.com.studymate.report.details;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.BaseFragment;

public class DetailActivity extends AppCompatActivity {
    BaseFragment fragment;
    String subject;
    String color;
    int subjectId = 0;
    int period;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_detail);

        try {
            // getSupportActionBar can return null; the exception is caught and printed so the
            // screen still opens.
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getIntent() != null) {
            color = "lite";
            color = getIntent().getStringExtra("DetailActivity_EXTRA_COLOR");
            subject = getIntent().getStringExtra("DetailActivity_EXTRA_SUBJECT");
            // A missing period defaults to 1, which DetailFragment maps to WEEKLY.
            period = getIntent().getIntExtra("DetailActivity_EXTRA_PERIOD", 1);
            subjectId = getIntent().getIntExtra("DetailActivity_EXTRA_SUBJECT_ID", 0);
        }

        if (subject == null) {
            subject = "عمومی";
        }

        // A subject id of 0 replaces any subject name, including the default set just above, with
        // the today string resource.
        if (subjectId == 0) {
            subject = getString(R.string.today);
        }

        fragment = setupFragment();
    }

    private BaseFragment setupFragment() {
        // A fragment restored after a configuration change is reused instead of adding a second
        // one on top.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_details_main_container);
        if (fragment == null) {
            fragment = DetailFragment.newInstance(subject, color, subjectId, period);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_details_main_container, fragment).commit();
        }
        return fragment;
    }
}
