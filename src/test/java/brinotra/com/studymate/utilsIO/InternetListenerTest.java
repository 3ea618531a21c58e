/*
 * Sends two connectivity broadcasts and checks that the receiver writes the online flag to default
 * preferences. The flag must be true with the default network and false once a disconnected Wi-Fi
 * network is active.
 */
package brinotra.com.studymate.utilsIO;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import brinotra.com.studymate.AppTest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: a connectivity change stores whether the app is online. */
@RunWith(RobolectricTestRunner.class)
public class InternetListenerTest extends AppTest {

    @Test
    public void connectivityChangeStoresTheOnlineFlag() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits for the key to exist, because online() returns false for a missing key and could
        // not tell it apart from an offline write.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).contains("shared_prefrences_app_online_mode"));
        assertTrue(online());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Wi-Fi network is marked available but in the DISCONNECTED state, and the receiver
        // must still store offline for it.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertFalse(online());
    }

    private boolean online() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("shared_prefrences_app_online_mode", false);
    }
}
