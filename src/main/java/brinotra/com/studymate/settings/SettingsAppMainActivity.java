/*
 * Settings hub screen: each card or switch opens another screen, shows the theme picker or changes
 * a stored preference. onCreate sets up the window, then initViews binds the views and builds the
 * ThemePicker, then setupClickListeners attaches the handlers. That order matters because the
 * handlers use the bound views, and the switch gets its saved state before its listener exists.
 * Most taps fade the card and start the next step 400 ms later on the main thread. A theme chosen
 * in the picker comes back through onThemeSelected, which stores a numeric theme id and reopens
 * MainActivity.
 */
package brinotra.com.studymate.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import brinotra.com.studymate.R;
import brinotra.com.studymate.main.MainActivity;
import brinotra.com.studymate.splash.subjectSelector.SelectGradeActivity;
import brinotra.com.studymate.studyEvent.StudyEventPrefs;
import brinotra.com.studymate.utilsIO.SoundPlayer;
import brinotra.com.studymate.views.FadeHelper;

import unnamed.MessageDialog;
import unnamed.ThemePicker;
import unnamed.ToastHelper;

public class SettingsAppMainActivity extends AppCompatActivity implements ThemePicker.OnThemeSelectedListener {


    private ThemePicker themePicker;


    private ImageView logoImageView;
    private ImageView silentImageView;

    private CardView tickerIntervalCard;
    private CardView schedulingCard;
    private CardView themeCard;
    private CardView helpCard;
    private CardView aboutCard;
    private Switch callBlockerSwitch;
    private View mainContainer;
    private View selectSubjectView;

    //ui
    private double logoTapCount = 1;


    //data
    String extraColor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView or Android throws, so these
        // calls come before super.onCreate and the layout.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_app_main);

        // getSupportActionBar can return null, for example under a theme without an action bar;
        // the exception is caught and only logged, so the screen still opens.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            Log.e("mySettingsAppMainActivi", "onCreate: can't hide toolbar ", e);
        }

        if (getIntent() != null) {

            extraColor = "lite";
            // getStringExtra returns null when the extra is absent, so in that case the "lite"
            // value assigned just above is replaced by null.
            extraColor = getIntent().getStringExtra("SettingsAppMainActivity_EXTRA_COLOR");

        }

        initViews();
        setupClickListeners();
        setupPlaceholder();


    }

    private void setupPlaceholder() {
    }

    private void initViews() {
        schedulingCard = findViewById(R.id.settins_main__item_scheduling_cardvview);
        themeCard = findViewById(R.id.settins_main__item_theme_cardvview);
        mainContainer = findViewById(R.id.settins_main__main_container);
        tickerIntervalCard = findViewById(R.id.settins_main__item_ticker_interval_cardvview);
        callBlockerSwitch = findViewById(R.id.settins_main__item_callblocker_switcher);
        selectSubjectView = findViewById(R.id.settins_main__item_select_subject);
        silentImageView = findViewById(R.id.settins_main__item_select_silent_image);
        aboutCard = findViewById(R.id.settins_main__item_select_about);
        helpCard = findViewById(R.id.settins_main__item_select_help);
        logoImageView = findViewById(R.id.settings_logo2);


        // The activity is passed twice: once as the context and once as the
        // OnThemeSelectedListener that receives the pick in onThemeSelected.
        themePicker = new ThemePicker(this, this);

        // The switch gets its stored state here, before setupClickListeners attaches its change
        // listener, so restoring the state does not write the preference back or reset the sound
        // settings.
        callBlockerSwitch.setChecked(StudyEventPrefs.isCallBlockerEnabled(this));


    }


    private void setupClickListeners() {

        helpCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Help and about both open AboutWebActivity and differ only in the EXTRA_TYPE
                // integer (3 here, 1 for about); this screen finishes so Back does not return to
                // it.
                Intent intent = new Intent(SettingsAppMainActivity.this, AboutWebActivity.class);
                intent.putExtra("EXTRA_TYPE", 3);
                startActivity(intent);
                SettingsAppMainActivity.this.finish();


            }
        });

        schedulingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The card fades while the start is posted 400 ms later on the main thread; this
                // screen is not finished, so Back from scheduling returns here.
                FadeHelper.fadeIn(schedulingCard, 3, 1200);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        startActivity(new Intent(SettingsAppMainActivity.this, SettingActivitySchedulingActivity.class));

                    }
                }, 400);

            }
        });

        logoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // every fifth tap on the logo shows the team info
                if (logoTapCount % 5 == 0) {
                    MessageDialog.showHelperDialog(SettingsAppMainActivity.this, " Development Team ",
                            "Example Studio" +
                                    "\n" +
                                    "\n" +
                                    "Mobile : 09000000000" +
                                    "\n" +
                                    "team@studio.example" +
                                    "\n" +
                                    "\n" +
                                    "Project Manager : John Sample " +
                                    "\n" +
                                    "Backend Developer : John Sample" +
                                    "\n" +
                                    "Android Developer : Jane Sample ");

                }
                // The counter starts at 1 and is raised only after the check, so the check sees 5
                // on the fifth tap, 10 on the tenth, and so on.
                logoTapCount++;

            }
        });

        aboutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(SettingsAppMainActivity.this, AboutWebActivity.class);
                intent.putExtra("EXTRA_TYPE", 1);
                startActivity(intent);
                SettingsAppMainActivity.this.finish();

            }
        });

        themeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker is shown after the same 400 ms delay; any exception from show() is
                // printed and swallowed, and the user stays on this screen.
                FadeHelper.fadeIn(themeCard, 3, 1200);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            themePicker.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, 400);


            }
        });

        tickerIntervalCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same delayed pattern, ending in openTickerSettings; this screen stays in the
                // back stack.
                FadeHelper.fadeIn(tickerIntervalCard, 3, 1200);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        openTickerSettings();
                    }
                }, 400);

            }
        });

        callBlockerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                FadeHelper.fadeOut(silentImageView, 2, 900);


                // Every toggle, on or off, stores the new state. Only turning it off also clears
                // the global flag and restores the default sound settings through a new
                // SoundPlayer, and any failure there is printed and ignored.
                StudyEventPrefs.setCallBlockerEnabled(SettingsAppMainActivity.this, isChecked);

                if (!isChecked) {

                    try {
                        StudyEventPrefs.setGlobalCallBlockerEnabled(SettingsAppMainActivity.this, isChecked);
                        StudyEventPrefs.goToDefaultSoundSettings(SettingsAppMainActivity.this, new SoundPlayer(SettingsAppMainActivity.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        selectSubjectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike scheduling, choosing a subject finishes this screen once
                // SelectGradeActivity has been started.
                FadeHelper.fadeIn(selectSubjectView, 3, 1200);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startActivity(new Intent(SettingsAppMainActivity.this, SelectGradeActivity.class));
                        SettingsAppMainActivity.this.finish();
                    }
                }, 400);
            }
        });

    }

    /**
     * Starts the intent 450 ms later and finishes this activity in the same posted task.
     * onThemeSelected uses it, so its toast appears first and the switch to MainActivity comes 450
     * ms later.
     */
    private void startActivityDelayed(final Intent intent) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                SettingsAppMainActivity.this.finish();
            }
        }, 450);

    }

    private void openTickerSettings() {
        startActivity(new Intent(SettingsAppMainActivity.this, TickerSettingActivity.class));
    }


    /**
     * The picker's label is toasted, then checked against three keywords in order, and the first
     * one it contains decides the stored id 1, 2 or 3 under theme_selected_id. A label containing
     * none of them is only toasted; nothing is saved or restarted.
     */
    @Override
    public void onThemeSelected(String theme) {

        ToastHelper.showToast(this, theme);

        if (theme.contains("سفید")) {
            // apply() writes to disk asynchronously but updates the in-memory preferences at once,
            // so code started 450 ms later already sees the new id.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("theme_selected_id",1).apply();
            Intent intent = new Intent(this, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in the
            // task instead of stacking a second copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityDelayed(intent);
        } else if(theme.contains("روشن")){
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("theme_selected_id",2).apply();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityDelayed(intent);

        } else if(theme.contains("تیره")){
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("theme_selected_id",3).apply();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityDelayed(intent);

        }

    }
}
