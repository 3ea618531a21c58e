/*
 * Full-screen host for FriendsSubjectFragment that turns a chosen subject into a launch of
 * CompareFriendsActivity, passing on the color given in its own intent.
 */
package brinotra.com.studymate.compareFriends.subject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import brinotra.com.studymate.R;
import brinotra.com.studymate.compareFriends.CompareFriendsActivity;
import brinotra.com.studymate.fragments.BaseFragment;

public class SelectSubjectFriendsActivity extends AppCompatActivity implements FriendsSubjectFragment.OnSubjectSelectedListener {

    private BaseFragment subjectFragment;
    private String subjectColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because
        // requestFeature must run before any content is added to the window.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getSupportActionBar can return null, for example when the theme provides no action bar,
        // and the resulting exception is only printed.
        try {
            getSupportActionBar().hide();

        }catch (Exception e){
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subject_friends);
        subjectColor = "lite";

        // The "lite" default stays when the intent lacks the color extra.
        if (getIntent() != null && getIntent().hasExtra("SelectSubjectFriendsActivity_extra_subject_color")){
            subjectColor = getIntent().getStringExtra("SelectSubjectFriendsActivity_extra_subject_color");
        }

        subjectFragment = ensureSubjectFragment();

    }

    private BaseFragment ensureSubjectFragment() {
        // After recreation the FragmentManager restores the earlier fragment into the container.
        // It is reused here, so a second copy is not added.
        BaseFragment selectSubjectFragment = (BaseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_friends_select_subject_main_container);

        if (selectSubjectFragment == null){
            selectSubjectFragment = FriendsSubjectFragment.newInstance(subjectColor, getString(R.string.select_one_to_compare));
            getSupportFragmentManager().beginTransaction().add(R.id.activity_friends_select_subject_main_container, selectSubjectFragment).commit();
        }

        return selectSubjectFragment;
    }

    @Override
    public void onSubjectSelected(int subjectId, String name) {
        Log.d("SelectSubjectFriendsAct", "onSubjectSelect: subject selected : " + name);
        // The new screen gets the color, subject title, subject id and a period of 1 under fixed
        // string keys. This activity is not finished, so it stays beneath the new screen.
        Intent intent = new Intent(this, CompareFriendsActivity.class);
        intent.putExtra("CompareFriendsActivity_EXTRA_COLOR", subjectColor);
        intent.putExtra("CompareFriendsActivity_EXTRA_SUBJECT", name);
        intent.putExtra("CompareFriendsActivity_EXTRA_SUBJECT_ID", subjectId);
        intent.putExtra("CompareFriendsActivity_EXTRA_PERIOD", 1);
        startActivity(intent);

    }
}
