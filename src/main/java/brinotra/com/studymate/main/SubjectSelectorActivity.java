/*
 * Full-screen screen that reads a subject title and colour from its launching intent and hosts a
 * SelectSubjectFragment built from them in its container. On recreation the fragment restored by
 * the fragment manager is reused instead of adding a second one.
 */
package brinotra.com.studymate.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import brinotra.com.studymate.R;

import unnamed.SelectSubjectFragment;

public class SubjectSelectorActivity extends AppCompatActivity {
    SelectSubjectFragment subjectFragment;
    /**
     * Only a default: getStringExtra returns null when the extra is missing, so without that extra
     * the colour becomes null rather than keeping this value.
     */
    String subjectColor = "#ffff";
    String subjectTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features are requested before super.onCreate and setContentView, since they must
        // come before any content is added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A failure while hiding the action bar is logged and creation goes on.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            Log.e("SubjectSelectorActivity", "onCreate: can't hide toolbar", e);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_selector);
        if (getIntent() != null){
            subjectTitle = getIntent().getStringExtra("extra_subject_title");
            subjectColor = getIntent().getStringExtra("extra_subject_color");
        }
        subjectFragment = initSubjectFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

    private SelectSubjectFragment initSubjectFragment() {
        SelectSubjectFragment fragment;
        fragment = (SelectSubjectFragment) getSupportFragmentManager().findFragmentById(R.id.subject_selector_fragment_container);
        if (fragment == null) {
            // Colour and title come straight from the intent, so either may be null here.
            fragment = SelectSubjectFragment.newInstance(subjectColor,subjectTitle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.subject_selector_fragment_container, fragment)
                    .commit();
        }
        return fragment;
    }
}
