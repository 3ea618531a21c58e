/*
 * Offers reachability checks as RxJava Singles that turn every error into false, plus a helper
 * that runs the server check off the main thread and stores a base URL in default preferences.
 * isGoogleReachable resolves a host name, while isServerReachable opens an HTTP connection and
 * looks at the status code. InternetListener uses the first check to set the app's online flag.
 */
package brinotra.com.studymate.utilsIO;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.schedulers.Schedulers;

/**
 * <h1>Connectivity Utils</h1>
 * Utility class for checking connectivity.
 */
public class ConnectivityUtils {


    public static Single<Boolean> isGoogleReachable(){
        // The 10 second timeout and onErrorResumeNext turn a slow lookup or any other error into
        // false, so subscribers never see onError.
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> e) {
                try {
                    // A failed resolution throws UnknownHostException, an IOException, and yields
                    // false. A resolved address's string form always contains a slash, so a
                    // successful lookup emits true.
                    InetAddress ipAddress = InetAddress.getByName("www.google.com");
                    Log.d("ConnectivityUtils", "subscribe: network "+ ((!ipAddress.toString().equals(""))?"connected":"not connected") +
                            Calendar.getInstance().getTime().toString());
                    e.onSuccess(!ipAddress.toString().equals(""));

                }catch (IOException exception){
                    Log.e("ConnectivityUtils", "subscribe: can't connect ot server ", exception );
                    e.onSuccess(false);
                }
            }
        })
                .timeout(10L, TimeUnit.SECONDS)
                .onErrorResumeNext(Single.just(false));
    }

    public static Single<Boolean> isServerReachable(){
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> e) throws IOException {
                URL url = new URL("http://api.learnhub.example/api/v1/");
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestProperty("Connection", "close");
                // Only the connect phase has the 2.5 s limit; no read timeout is set here.
                c.setConnectTimeout(2500);
                c.connect();
                int responseCode = c.getResponseCode();
                c.disconnect();
                // Only a 200 response counts as reachable, so codes such as 404 or 500 emit false.
                // A thrown IOException reaches onErrorResumeNext below and also becomes false.
                e.onSuccess(responseCode == HttpURLConnection.HTTP_OK);
            }
        }).onErrorResumeNext(Single.just(false)
        );

    }

    public static void checkBaseUrl(final Context context){
        // The network work runs on the io scheduler and the callback on the main thread. Because
        // the Single never errors, throwable is null and status is non-null inside accept.
        isServerReachable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<Boolean, Throwable>() {
                    @Override
                    public void accept(Boolean status, Throwable throwable) {
                        if(status){
                            Log.d("ConnectivityUtils", "doCheckBaseUrl accept: demo url connected");
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREFS_BASE_URL","http://api.learnhub.example/api/v1/").apply();
                        } else {
                            Log.d("ConnectivityUtils", "doCheckBaseUrl accept: main url connected");
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREFS_BASE_URL","http://api.learnhub.example/api/v1/").apply();
                        }
                    }
                });
    }
}
