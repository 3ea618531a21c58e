/*
 * Hosts SubjectFileFragment in a full-screen window with the toolbar hidden. onCreate reads an
 * optional EXTRA_COLOR string, then adds the fragment to its container unless the fragment manager
 * has already restored one.
 */
package brinotra.com.studymate.subjectFiels;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.BaseFragment;

public class SunjectFilesActivity extends AppCompatActivity {
    private String color;
    BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //window setup
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // Window features have to be requested before setContentView, so these calls come ahead of
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sunject_files);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //hide toolbar
        try {
            this.getSupportActionBar().hide();
        } catch (Exception e) {
            Log.e("SunjectFilesActivity", "onCreate: ",e );
        }
        // Must run before initFragment, because color is passed to
        // SubjectFileFragment.newInstance.
        readColor();

        //init fragment
        fragment = initFragment();

    }

    private void readColor() {
        // With no intent, color stays null.
        if(getIntent() == null){
            Log.d("SunjectFilesActivity", "getInfo: null intent");
            return;
        }
        this.color = getIntent().getStringExtra("EXTRA_COLOR");
    }


    private BaseFragment initFragment() {
        BaseFragment f = (BaseFragment) this
                .getSupportFragmentManager()
                .findFragmentById(R.id.activity_subject_files_fragment_container);
        // The fragment is added only when the container is empty; after recreation the restored
        // fragment is reused instead of adding a duplicate.
        if (f == null) {
            f = SubjectFileFragment.newInstance(color);
            this
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.activity_subject_files_fragment_container, f)
                    .commit();
        }

        return f;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
