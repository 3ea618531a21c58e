/*
 * Lets the user pick the study ticker interval in minutes with a seek bar and saves it when the
 * screen is paused. onCreate loads the saved interval into the bar and only then attaches the
 * listener, which keeps selectedInterval and the label in step. onPause writes selectedInterval
 * back as milliseconds. The bar's progress is offset by 10, so progress 0 means 10 minutes.
 */
package brinotra.com.studymate.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import brinotra.com.studymate.R;
import brinotra.com.studymate.studyEvent.StudyEventPrefs;

public class TickerSettingActivity extends AppCompatActivity {


    private TextView intervalText;
    private SeekBar intervalSeekBar;


    /**
     * Interval in minutes shown by the label; it is set from preferences on load and to progress
     * plus 10 on each bar change, then saved on pause.
     */
    private int selectedInterval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            Log.e("TickerSettingActivity", "onCreate: can't hide toolbar ", e);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticker_setting);

        initViews();
        // A failure while reading the stored interval is printed and ignored, which leaves the bar
        // at its layout default.
        try {
            loadIntervalFromPrefs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is attached after loading, so the setProgress call in loadIntervalFromPrefs
        // does not reach onProgressChanged; the load step sets the text itself.
        setupSeekBarListener();


    }

    private void initViews() {
        intervalSeekBar = findViewById(R.id.settins_interval_study_time_seek_bar);
        intervalText = findViewById(R.id.settins_study_ticker_interval_text);
    }

    private void setupSeekBarListener() {

        intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Example: progress 20 shows 30 and stores 30 minutes.
                intervalText.setText("" + (progress + 10));
                selectedInterval = progress + 10;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void loadIntervalFromPrefs() {

        // saveIntervalToPrefs writes milliseconds; they are read back here as whole minutes, the
        // unit of the bar, so the value round-trips.
        selectedInterval = (int) StudyEventPrefs.getTickerIntervalMinutes(this);
        // Subtracting 10 undoes the offset that the listener adds, so a stored 25 minutes becomes
        // progress 15.
        intervalSeekBar.setProgress(selectedInterval - 10);
        intervalText.setText("" + selectedInterval);

    }

    @SuppressLint("ApplySharedPref")
    private void saveIntervalToPrefs() {

        // commit() writes synchronously before the activity leaves the foreground. For example, 30
        // minutes is stored as 30*60*1000 = 1,800,000, computed in int and then widened to long.
        Log.d("TickerSettingActivity", "setValuesTosharedPrefes: called");

        // stored in milliseconds
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("shared_preference_ticker_interval", selectedInterval * 60 * 1000).commit();
        Log.d("TickerSettingActivity", "setValuesTosharedPrefes: saved value " + selectedInterval);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the last chosen value whether the screen is left by Back,
        // Home or another activity.
        saveIntervalToPrefs();
    }
}
