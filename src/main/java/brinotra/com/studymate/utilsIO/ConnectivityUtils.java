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

import unnamed.nw;
import unnamed.nx;
import unnamed.nz;
import unnamed.oc;
import unnamed.oq;
import unnamed.ru;

/**
 * <h1>Connectivity Utils</h1>
 * Utility class for checking connectivity.
 */
public class ConnectivityUtils {


    public static nw<Boolean> isGoogleReachable(){
        return nw.a(new nz<Boolean>() {
            @Override
            public void a(nx<Boolean> e) {
                try {
                    InetAddress ipAddress = InetAddress.getByName("www.google.com");
                    Log.d("ConnectivityUtils", "subscribe: network "+ ((!ipAddress.toString().equals(""))?"connected":"not connected") +
                            Calendar.getInstance().getTime().toString());
                    e.a(!ipAddress.toString().equals(""));

                }catch (IOException exception){
                    Log.e("ConnectivityUtils", "subscribe: can't connect ot server ", exception );
                    e.a(false);
                }
            }
        })
                .a(10L, TimeUnit.SECONDS)
                .a(nw.a(Boolean.valueOf(false)));
    }

    public static nw<Boolean> isServerReachable(){
        return nw.a(new nz<Boolean>() {
            @Override
            public void a(nx<Boolean> e) throws IOException {
                URL url = new URL("http://api.learnhub.example/api/v1/");
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestProperty("Connection", "close");
                c.setConnectTimeout(2500);
                c.connect();
                e.a(c.getResponseCode() == HttpURLConnection.HTTP_OK);
            }
        }).a(nw.a(Boolean.valueOf(false))
        );

    }

    public static void checkBaseUrl(final Context context){
        isServerReachable()
                .b(ru.b())
                .a(oc.a())
                .a(new oq<Boolean, Throwable>() {
                    @Override
                    public void a(Boolean status, Throwable throwable) {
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
