/*
 * Reacts to connectivity broadcasts by writing an online-mode flag into default preferences. With
 * no connected active network, the flag is set to false at once. Otherwise isGoogleReachable runs
 * on the io scheduler and its result, delivered on the main thread, becomes the flag, so that
 * write happens after onReceive has returned.
 */
package brinotra.com.studymate.utilsIO;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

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
        // A null active network means there is no connection at all, so it is treated like a
        // disconnected one.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if(isConnected) {
            ConnectivityUtils.isGoogleReachable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean connected) {
                            // isGoogleReachable turns errors and timeouts into false, so this
                            // consumer gets true or false and never an error.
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
