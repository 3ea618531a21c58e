/*
 * Lets the user set a maximum daily study time for each of seven weekdays, with one seek bar per
 * day. Limits move through three units: SharedPreferences hold milliseconds, the seven int fields
 * hold minutes, and each bar's progress counts 30-minute steps. onCreate binds views, then
 * loadLimits reads the stored values (two hours when absent) and positions bars and labels. Only
 * after that are listeners attached, which update a field and its label on every progress change.
 * onPause writes all seven fields back.
 */
package brinotra.com.studymate.settings;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import brinotra.com.studymate.R;

import unnamed.AppUtils;

public class SettingActivitySchedulingActivity extends AppCompatActivity {

    /**
     * Limits in minutes; filled by loadLimits, overwritten by the seek bar listeners and saved in
     * onPause.
     */
    private int satLimit;
    private int sunLimit;
    private int monLimit;
    private int tueLimit;
    private int wedLimit;
    private int thuLimit;
    private int fridayLimit;

    private SeekBar satSeekBar;
    private SeekBar sunSeekBar;
    private SeekBar monSeekBar;
    private SeekBar tueSeekBar;
    private SeekBar wedSeekBar;
    private SeekBar thuSeekBar;
    private SeekBar fridaySeekBar;
    private TextView satValue;
    private TextView sunValue;
    private TextView monValue;
    private TextView tueValue;
    private TextView wedValue;
    private TextView thuValue;
    private TextView fridayValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These window requests come before setContentView, since features must be set before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_main2);
        // getSupportActionBar() may return null; the catch only prints the stack trace.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: views must be bound before loadLimits positions them, and listeners are
        // attached last so the setProgress calls in loadLimits fire no listener, which is why
        // loadLimits sets the labels itself.
        bindViews();
        loadLimits();
        setupSeekBarListeners();
    }

    private void bindViews() {
        satSeekBar = findViewById(R.id.settins_max_study_time_seek_bar_sat);
        satValue = findViewById(R.id.settins_max_study_time_value_sat);
        sunSeekBar = findViewById(R.id.settins_max_study_time_seek_bar_sunday);
        sunValue = findViewById(R.id.settins_max_study_time_value_sunday);

        monValue = findViewById(R.id.settins_max_study_time_value_monday);
        monSeekBar = findViewById(R.id.settins_max_study_time_seek_bar_monday);

        tueValue = findViewById(R.id.settins_max_study_time_value_tue);
        tueSeekBar = findViewById(R.id.settins_max_study_time_seek_bar_tue);


        wedValue = findViewById(R.id.settins_max_study_time_value_wed);
        wedSeekBar = findViewById(R.id.settins_max_study_time_seek_bar_wed);

        thuValue = findViewById(R.id.settins_max_study_time_value_thu);
        thuSeekBar = findViewById(R.id.settins_max_study_time_seek_bar_thu);

        fridayValue = findViewById(R.id.settins_max_study_time_value_friday);
        fridaySeekBar = findViewById(R.id.settins_max_study_time_seek_bar_friday);
    }

    // Each seek bar step is 30 minutes, starting at 60 minutes for progress 0.
    private void setupSeekBarListeners() {
        satSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The label gets minutes times 60, so progress 2 gives 120 minutes, passed as
                // 7200.
                satValue.setText(AppUtils.formatDuration((progress + 2) * 30 * 60));
                // fromUser is not checked, so progress changes made in code also update the field.
                satLimit = (progress + 2) * 30;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sunSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Same mapping as Saturday: progress 0 gives 60 minutes and progress 4 gives 180.
                sunValue.setText(AppUtils.formatDuration((progress + 2) * 30 * 60));
                sunLimit = (progress + 2) * 30;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        monSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Monday uses the same mapping; this field is saved under the "_mon" key.
                monValue.setText(AppUtils.formatDuration((progress + 2) * 30 * 60));
                monLimit = (progress + 2) * 30;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        tueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                tueValue.setText(AppUtils.formatDuration((progress + 2) * 30 * 60));
                // This tue bar writes tueLimit, which is saved under the "_thu" key.
                tueLimit = (progress + 2) * 30;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        wedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Wednesday's field is saved under the "_wed" key.
                wedValue.setText(AppUtils.formatDuration((progress + 2) * 30 * 60));
                wedLimit = (progress + 2) * 30;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        thuSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                thuValue.setText(AppUtils.formatDuration((progress + 2) * 30 * 60));
                // This thu bar writes thuLimit, which is saved under the "_thr" key.
                thuLimit = (progress + 2) * 30;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        fridaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Friday uses the same mapping; progress 6 gives (6 + 2) × 30 = 240 minutes.
                fridayValue.setText(AppUtils.formatDuration((progress + 2) * 30 * 60));
                fridayLimit = (progress + 2) * 30;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        satSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                satValue.setText(AppUtils.formatDuration((progress + 2) * 30 * 60));
                satLimit = (progress + 2) * 30;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Converts each minute field to milliseconds before saving, so 120 minutes is stored as 120 ×
     * 60 × 1000 = 7,200,000; the product is computed in int and widened to long by putLong.
     */
    private void saveLimits() {
        Log.d("SettinActivityMainActiv", "setValuesTosharedPrefes: called");
        // Each call opens its own editor; apply() updates the in-memory preferences at once and
        // writes to disk in the background, so onPause does not wait on it.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("shared_preference_max_amount_of_study_sat"
                , satLimit * 60 * 1000).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("shared_preference_max_amount_of_study_sun"
                , sunLimit * 60 * 1000).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("shared_preference_max_amount_of_study_mon"
                , monLimit * 60 * 1000).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("shared_preference_max_amount_of_study_thu"
                , tueLimit * 60 * 1000).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("shared_preference_max_amount_of_study_wed"
                , wedLimit * 60 * 1000).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("shared_preference_max_amount_of_study_thr"
                , thuLimit * 60 * 1000).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("shared_preference_max_amount_of_study_friday"
                , fridayLimit * 60 * 1000).apply();


    }

    private void loadLimits() {


        // The cast binds before the division, so the stored long is narrowed to int first and then
        // divided by 60000; the default 2 × 60 × 60 × 1000 = 7,200,000 ms gives 120 minutes.
        satLimit = (int) PreferenceManager.getDefaultSharedPreferences(this).getLong("shared_preference_max_amount_of_study_sat", 2 * 60 * 60 * 1000) / 60000;
        // A stored 5,400,000 ms gives 5,400,000 / 60000 = 90 minutes, which is later mapped to
        // progress 90 / 30 - 2 = 1.
        sunLimit = (int) PreferenceManager.getDefaultSharedPreferences(this).getLong("shared_preference_max_amount_of_study_sun", 2 * 60 * 60 * 1000) / 60000;
        monLimit = (int) PreferenceManager.getDefaultSharedPreferences(this).getLong("shared_preference_max_amount_of_study_mon", 2 * 60 * 60 * 1000) / 60000;
        tueLimit = (int) PreferenceManager.getDefaultSharedPreferences(this).getLong("shared_preference_max_amount_of_study_thu", 2 * 60 * 60 * 1000) / 60000;
        wedLimit = (int) PreferenceManager.getDefaultSharedPreferences(this).getLong("shared_preference_max_amount_of_study_wed", 2 * 60 * 60 * 1000) / 60000;
        thuLimit = (int) PreferenceManager.getDefaultSharedPreferences(this).getLong("shared_preference_max_amount_of_study_thr", 2 * 60 * 60 * 1000) / 60000;
        fridayLimit = (int) PreferenceManager.getDefaultSharedPreferences(this).getLong("shared_preference_max_amount_of_study_friday", 2 * 60 * 60 * 1000) / 60000;

        // Reverses the mapping: 120 / 30 - 2 gives 2. A value under 60 min gives
        // negative progress, and a value that is not a multiple of 30 rounds down.
        satSeekBar.setProgress(satLimit / 30 - 2);
        Log.d("SettinActivityMainActiv", "getValuesFromPrefs: sat : " + satLimit);
        // No listener is attached yet, so the label is set here; minutes times 60 matches what the
        // listeners pass.
        satValue.setText(AppUtils.formatDuration(satLimit * 60));

        sunSeekBar.setProgress(sunLimit / 30 - 2);
        sunValue.setText(AppUtils.formatDuration(sunLimit * 60));

        monSeekBar.setProgress(monLimit / 30 - 2);
        monValue.setText(AppUtils.formatDuration(monLimit * 60));

        // The tue bar is loaded from tueLimit, which matches the key its listener writes.
        tueSeekBar.setProgress(tueLimit / 30 - 2);
        tueValue.setText(AppUtils.formatDuration(tueLimit * 60));

        wedSeekBar.setProgress(wedLimit / 30 - 2);
        wedValue.setText(AppUtils.formatDuration(wedLimit * 60));

        // The thu bar is loaded from thuLimit, which matches its listener.
        thuSeekBar.setProgress(thuLimit / 30 - 2);
        thuValue.setText(AppUtils.formatDuration(thuLimit * 60));

        // Friday follows the same reverse mapping: 240 minutes gives 240 / 30 - 2 = 6.
        fridaySeekBar.setProgress(fridayLimit / 30 - 2);
        fridayValue.setText(AppUtils.formatDuration(fridayLimit * 60));

    }

    @Override
    protected void onPause() {

        super.onPause();
        // Saving on every pause stores the current bar values whenever the screen is left or
        // covered; nothing else in this class writes them.
        saveLimits();
    }
}
