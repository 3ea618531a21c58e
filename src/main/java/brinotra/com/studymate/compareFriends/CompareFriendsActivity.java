/*
 * Full-screen host that reads the subject, subject id, color and period from its intent, closes
 * itself when the subject or id is absent, and places a CompareFriendsFragment built from those
 * values into its container. The window features and flags are set before super.onCreate and
 * setContentView. ensureFragment reuses a fragment already in the container, so only the first
 * creation adds one.
 */
package brinotra.com.studymate.compareFriends;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import brinotra.com.studymate.BaseActivity;
import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.BaseFragment;

public class CompareFriendsActivity extends BaseActivity {
    private String mSubject;
    private int mSubjectId;
    private int mPeriod;
    private String mColor;
    private BaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, so these come ahead
        // of setContentView; any exception from hiding the action bar, such as a null action bar,
        // is printed and ignored.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_compare_friends);
        mColor = "lite";
        mSubject = "";
        if (getIntent() != null) {
            // Each extra replaces the default set above; getStringExtra gives null for an absent
            // key, while the period falls back to 1 and the subject id to 0.
            mColor = getIntent().getStringExtra("CompareFriendsActivity_EXTRA_COLOR");
            mSubject = getIntent().getStringExtra("CompareFriendsActivity_EXTRA_SUBJECT");
            mPeriod = getIntent().getIntExtra("CompareFriendsActivity_EXTRA_PERIOD", 1);
            mSubjectId = getIntent().getIntExtra("CompareFriendsActivity_EXTRA_SUBJECT_ID", 0);
        }
        // A missing or empty subject or a subject id of 0 closes the screen. finish() does not
        // return early, so the fragment is still set up.
        if (mSubject == null || mSubject.length() == 0 || mSubjectId == 0) {
            finish();
        }
        mFragment = ensureFragment();
    }

    private BaseFragment ensureFragment() {
        BaseFragment baseCompareFriendsFragment = (BaseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_compare_friends_main_fragment_container);
        // A fragment restored into the container after recreation is found here and reused, so no
        // second copy is added.
        if (baseCompareFriendsFragment == null) {
            baseCompareFriendsFragment = CompareFriendsFragment.newInstance(mSubject, mColor, mSubjectId, mPeriod);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.activity_compare_friends_main_fragment_container, baseCompareFriendsFragment)
                    .commit();
        }
        return baseCompareFriendsFragment;
    }

}
