/*
 * Tests the settings screens in Robolectric. It checks that each card starts the expected screen,
 * that turning off the call blocker restores the ringer, and that choosing a theme restarts home
 * in that theme's colours. Two more tests set the weekday limit bars and the ticker interval,
 * pause the screen so it saves them, then read them back through the value the app uses today and
 * through the next ticker alarm. Most taps are checked through the intent the screen starts.
 */
package brinotra.com.studymate.settings;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import brinotra.com.studymate.R;
import brinotra.com.studymate.main.MainActivity;
import brinotra.com.studymate.splash.subjectSelector.SelectGradeActivity;
import brinotra.com.studymate.studyEvent.StudyAppTest;
import brinotra.com.studymate.studyEvent.StudyEventPrefs;
import brinotra.com.studymate.ticker.TickerAlarmReceiver;
import brinotra.com.studymate.utilsIO.SoundPlayer;
import unnamed.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: each settings card opens its screen, the call-blocker switch, the theme; the limit and interval units. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAppMainActivityTest extends StudyAppTest {

    // the weekday bars in Calendar.DAY_OF_WEEK order, Sunday first
    private static final int[] BARS = {R.id.settins_max_study_time_seek_bar_sunday, R.id.settins_max_study_time_seek_bar_monday,
            R.id.settins_max_study_time_seek_bar_tue, R.id.settins_max_study_time_seek_bar_wed,
            R.id.settins_max_study_time_seek_bar_thu, R.id.settins_max_study_time_seek_bar_friday,
            R.id.settins_max_study_time_seek_bar_sat};

    @Test
    public void eachSettingOpensItsScreenAndTheSwitchRestoresTheRinger() {
        signIn();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ringer starts at normal so that the switch to silent, and the later restore, are
        // both visible.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        StudyEventPrefs.setCallBlockerEnabled(app, true);
        StudyEventPrefs.goToSilentMode(app, new SoundPlayer(app)); // as a study session left it
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        SettingsAppMainActivity settings = open();
        assertEquals(SettingActivitySchedulingActivity.class.getName(), tap(settings, R.id.settins_main__item_scheduling_cardvview).getComponent().getClassName());
        assertEquals(TickerSettingActivity.class.getName(), tap(settings, R.id.settins_main__item_ticker_interval_cardvview).getComponent().getClassName());
        Switch blocker = settings.findViewById(R.id.settins_main__item_callblocker_switcher);
        assertTrue(blocker.isChecked());
        // Unchecking the blocker must clear the stored flag and put the ringer back to normal
        // mode.
        blocker.performClick();
        idle(100);
        assertFalse(StudyEventPrefs.isCallBlockerEnabled(app));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Five taps on the logo open the helper dialog checked next.
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.settings_logo2).performClick();
        }
        assertEquals(" Development Team ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_helper_title)).getText().toString());

        // Each of these taps is made on a freshly opened settings screen, so
        // getNextStartedActivity sees only that tap's intent.
        assertEquals(SelectGradeActivity.class.getName(), tap(open(), R.id.settins_main__item_select_subject).getComponent().getClassName());
        // page opens the started web screen and returns the address its WebView loaded.
        assertEquals("http://www.appsite.example/aphelp", page(tap(open(), R.id.settins_main__item_select_help)));
        assertEquals("http://www.appsite.example/apbout", page(tap(open(), R.id.settins_main__item_select_about)));

        SettingsAppMainActivity themes = open();
        themes.findViewById(R.id.settins_main__item_theme_cardvview).performClick();
        idle(500);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_theme_view_recycler_view);
        // The theme list fills asynchronously, so the wait is for all three rows before the third
        // is read.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("تیره", ((TextView) list.getChildAt(2).findViewById(R.id.dialog_theme_recycler_view_title)).getText().toString());
        list.getChildAt(2).performClick();
        idle(500);
        // Tapping the row at index 2 stores theme id 3.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("theme_selected_id", 0));
        // Applying a theme starts home anew and finishes the settings screen.
        Intent home = shadowOf(themes).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(themes.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        RecyclerView menu = main.findViewById(R.id.fragment_main_recycler_view);
        waitFor(() -> menu.getChildCount() > 0);
        CardView firstCard = menu.getChildAt(0).findViewById(R.id.main_adapter_recycler_view_container);
        // The first card's background comes from the first colour in the color3 array, which the
        // app uses for theme 3.
        assertEquals(Color.parseColor(app.getResources().getStringArray(R.array.color3)[0]),
                firstCard.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void weekdayLimitsAreSavedInMillisAndReadByTheMeter() {
        ActivityController<SettingActivitySchedulingActivity> limits = Robolectric.buildActivity(SettingActivitySchedulingActivity.class).setup();
        // Day index 0..6 follows BARS, Sunday first. Progress p means 60 + 30p minutes.
        for (int day = 0; day < 7; day++) {
            ((SeekBar) limits.get().findViewById(BARS[day])).setProgress(day); // 60, 90, ... 240 minutes
        }
        // Pausing the screen is what saves the bars.
        limits.pause();
        idle(100);

        // DAY_OF_WEEK is 1 for Sunday, so minus one gives the BARS index and the progress set on
        // that day. On a Wednesday: 4 - 1 = 3, and 60 + 30 * 3 = 150.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(60 + 30 * today, AppUtils.getMaxStudyOfToday(app));
        // A new screen must read the saved limits back into the same progress values.
        SettingActivitySchedulingActivity again = Robolectric.buildActivity(SettingActivitySchedulingActivity.class).setup().get();
        for (int day = 0; day < 7; day++) {
            assertEquals(day, ((SeekBar) again.findViewById(BARS[day])).getProgress());
        }
    }

    @Test
    public void tickerIntervalIsSavedInMillisAndUsedByTheNextAlarm() {
        ActivityController<TickerSettingActivity> ticker = Robolectric.buildActivity(TickerSettingActivity.class).setup();
        // Before any change, the interval text reads 10.
        assertEquals("10", ((TextView) ticker.get().findViewById(R.id.settins_study_ticker_interval_text)).getText().toString());
        ((SeekBar) ticker.get().findViewById(R.id.settins_interval_study_time_seek_bar)).setProgress(20);
        // Pausing saves the interval. Progress 20 is stored as 30 minutes in ms: 30 * 60,000 =
        // 1,800,000.
        ticker.pause();
        assertEquals(30 * 60_000L, PreferenceManager.getDefaultSharedPreferences(app).getLong("shared_preference_ticker_interval", 0));

        addSubjects();
        // The start time is taken before picking a subject, so the measured offset includes the
        // time the pick takes. The 10-second margin below allows for that.
        long start = System.currentTimeMillis();
        openAndPick(MATH);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(TickerAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        long in = alarm.getTriggerAtMs() - start;
        // The alarm must fire no earlier than the saved 30 minutes after start and less than 10
        // seconds later than that.
        assertTrue(in + " ms", in >= 30 * 60_000L && in < 30 * 60_000L + 10_000);
    }

    private static SettingsAppMainActivity open() {
        return Robolectric.buildActivity(SettingsAppMainActivity.class).setup().get();
    }

    /**
     * Clicks the card, waits for the screen to react, and returns the intent it started, which is
     * null if none.
     */
    private static Intent tap(SettingsAppMainActivity settings, int card) {
        settings.findViewById(card).performClick();
        idle(500);
        return shadowOf(settings).getNextStartedActivity();
    }

    /** The page the help/about screen loads in its WebView. */
    private static String page(Intent intent) {
        // The web screen is built from the intent so it loads the page that intent names. The wait
        // covers a load that does not happen during setup.
        AboutWebActivity about = Robolectric.buildActivity(AboutWebActivity.class, intent).setup().get();
        WebView web = about.findViewById(R.id.about_web_view);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }
}
