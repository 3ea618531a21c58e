package brinotra.com.studymate;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;

/** Shared set-up of the job tests: the server stand-in, granted permissions, a signed-in user. */
public abstract class AppTest {

    /**
     * The signed-in user. FriendshipJobTest expects a request to 09121234567, which is this number
     * with a leading 0, to be refused.
     */
    protected static final String PHONE = "989121234567";
    protected static final String DEVICE = "358240051111110";

    protected Application app;

    @BeforeClass
    public static void startServer() {
        // Started once per class. Each test then calls reset() before its own set-up.
        StudyServer.start();
    }

    @Before
    public void setUpApp() {
        StudyServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so that screens checking these permissions go on without asking.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.MODIFY_PHONE_STATE);
    }

    /** Registers a user on the server and stores what sign-up stores. */
    protected void signIn() {
        String token = StudyServer.addUser(PHONE, DEVICE);
        // commit(), not apply(), so the values are written before the test opens a screen. The
        // keys must match the app's keys character for character.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("shared_prefrences_sign_in_token", token)
                .putString("shared_prefernece_device_id", DEVICE)
                .putString("shared_preferances_user_phone_number", PHONE)
                .putBoolean("shared_preference_app_first_time_launched", false)
                .commit();
    }

    /** Runs the main looper for the given time, letting background work finish in between. */
    protected static void idle(long millis) {
        // Steps of 100 ms. For 350 ms the steps start at 0, 100, 200 and 300, giving 400 ms of
        // looper time. The 5 ms sleep lets worker threads post their results.
        for (long t = 0; t < millis; t += 100) {
            Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs tasks that are already due, without moving the clock.
        Shadows.shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most about 25 s), then a little more. */
    protected static void waitFor(BooleanSupplier done) {
        // The condition is rechecked before each round. When it stays false, the loop just ends,
        // and the caller's own assert is what fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs even after success, so work posted in reaction to the change also settles.
        idle(700);
    }

    /** What the screen shows: the texts of the visible views, printed and returned. */
    protected static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println("[" + activity.getClass().getSimpleName() + "]" + text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden view skips its whole subtree, including children that are marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, so the result holds no empty " | " parts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
