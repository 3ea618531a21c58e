package brinotra.com.studymate.utilsIO;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import unnamed.oc;
import unnamed.ot;
import unnamed.ru;

/**
 * <h1>Internet Listener</h1>
 * Listent to Internet connectivity changes.
 */
public class InternetListener extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if(isConnected) {
            ConnectivityUtils.isGoogleReachable()
                    .b(ru.b())
                    .a(oc.a())
                    .a(new ot<Boolean>() {
                        @Override
                        public void a(Boolean connected) {
                            if(connected){
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putBoolean("shared_prefrences_app_online_mode",true).apply();
                            } else {
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putBoolean("shared_prefrences_app_online_mode",false).apply();
                            }
                        }
                    });

        } else {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("shared_prefrences_app_online_mode",false).apply();

        }
    }
}
