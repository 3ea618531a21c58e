/*
 * Hosts the today screen. It sets up a full-screen window with the action bar hidden, reads an
 * optional color extra from the launching intent and places a TodayFragment built with that color
 * into the main container. After recreation the fragment manager already holds the fragment, so
 * initFragment reuses it instead of adding a second one.
 */
package brinotra.com.studymate.studyEvent.today;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.BaseFragment;

public class TodayActivity extends AppCompatActivity {
    BaseFragment fragment;
    private String color = "lite";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, so these calls come ahead of
        // it.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today);
        //hide toolbar
        try {
            // getSupportActionBar can return null, and hide() would then throw; the catch prints
            // the trace and lets onCreate continue.
            this.getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //get extras
        if (getIntent() != null) {
            // getStringExtra gives null when the extra is missing, and that null replaces the
            // "lite" default before it reaches the fragment.
            color = getIntent().getStringExtra("EXTRA_COLOR");
        }
        //init fragment
        fragment = initFragment();
    }

    private BaseFragment initFragment() {
        // Looks up a fragment already in the container. The fragment manager restores it after a
        // configuration change, so the transaction below runs only on first creation and no
        // duplicate is stacked.
        BaseFragment f = (BaseFragment) this
                .getSupportFragmentManager().findFragmentById(R.id.today_activity_main_container);
        if (f == null) {
            f = TodayFragment.newInstance(color);
            this
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.today_activity_main_container, f)
                    .commit();
        }
        return f;
    }

}
