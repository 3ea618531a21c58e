/*
 * Drives SplashActivity under Robolectric through three start-up paths. In the first, a new user
 * accepts a notice and lands on SignUpActivity. In the second, a signed-in user is forwarded to
 * MainActivity. In the third, a signed-in user whose phone-state permission was refused before is
 * asked again, and a refusal closes the splash. Each test builds the activity with setup() and
 * lets the main looper run for a set time so delayed navigation can fire. It then reads the next
 * started Intent from the activity's shadow.
 */
package brinotra.com.studymate.splash;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import brinotra.com.studymate.AppTest;
import brinotra.com.studymate.main.MainActivity;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

    @Test
    public void newUserGoesFromSplashToSignUp() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        screen(splash.get());
        // Two seconds of looper time let the splash raise its notice before it is fetched as the
        // latest dialog.
        idle(2000);
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Accepting the notice is what starts navigation, and the further 1500 ms lets the delayed
        // start run before the Intent is read.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1500);

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // Builds SignUpActivity from the captured Intent, so any extras the splash put on it reach
        // the next screen.
        screen(Robolectric.buildActivity(SignUpActivity.class, next).setup().get());
    }

    @Test
    public void signedInUserGoesToHome() {
        signIn();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // No dialog is clicked here: for a signed-in user the test only waits three seconds and
        // expects MainActivity to be started.
        idle(3000);

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPermissionDeniedBeforeIsAskedAgainAndARefusalClosesTheSplash() {
        signIn();
        // Denying READ_PHONE_STATE and setting its rationale flag to true models a permission the
        // user refused earlier, which the splash must request again with code 101.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(2000);

        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        // The result is fed in by hand, since no permission dialog is shown; of the three results
        // only the first is denied, and that alone makes the splash toast and finish.
        splash.get().onRequestPermissionsResult(101, request.requestedPermissions,
                new int[]{PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals("به منظور اجرای اپلیکیشن نیاز به مجوزهای بعدی خواهیم داشت", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.get().isFinishing());
    }
}
