/*
 * Full-screen host for the friendship fragment. It hides the title and action bar, reads the
 * subject color from the launching intent, and attaches a single fragment to the container,
 * passing that color along.
 */
package brinotra.com.studymate.friendship;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import brinotra.com.studymate.BaseActivity;
import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.BaseFragment;

public class FriendshipActivity extends BaseActivity {

    BaseFragment fragment;
    String subjectColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws; keep
        // these lines above setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_friendship);

        try {
            // getSupportActionBar can return null, so hiding it is wrapped in a try, and a failure
            // only logs.
            getSupportActionBar().hide();
        } catch (Exception ex) {
            Log.e("FriendshipActivity", "onCreate: can't hide toolbar ", ex);
        }

        subjectColor = "lite";
        if (getIntent() != null) {
            // Whenever an intent exists, its extra replaces the default, so a missing extra gives
            // null. The fragment's getString default turns that null back into lite.
            subjectColor = getIntent().getStringExtra(FriendshipActivity.EXTRA_SUBJECT_COLOR);
        }
        fragment = attachFragment();

    }

    private BaseFragment attachFragment() {
        // After a configuration change the fragment manager restores the earlier fragment into the
        // container. A new fragment is added only when none is found, so two are never stacked.
        BaseFragment mFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_friendship_fragment_container);
        if (mFragment == null) {
            mFragment = FriendshipFragment.newInstance(subjectColor);

            getSupportFragmentManager().beginTransaction().
                    add(R.id.activity_friendship_fragment_container, mFragment).
                    commit();

        }

        return mFragment;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public static final String EXTRA_SUBJECT_COLOR = "FriendshipActivity_EXTRA_SUBJECT_COLOR";

}
