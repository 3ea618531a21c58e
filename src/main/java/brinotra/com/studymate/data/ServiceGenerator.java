/*
 * Builds Retrofit service proxies for the app's REST API, using Gson with the date pattern
 * yyyy-MM-dd'T'HH:mm:ss and RxJava 2 call adapters. createService stores the given context and
 * reuses one cached Retrofit whose base URL comes from default shared preferences.
 * createSecureService builds a fresh Retrofit on each call against a fixed base URL. The clients,
 * builders and context are all kept in static fields shared by both paths.
 */
package brinotra.com.studymate.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import brinotra.com.studymate.subjectFiels.DownloadListener;
import brinotra.com.studymate.utilsIO.ApiClientFactory;

public class ServiceGenerator {
	
	
	private static OkHttpClient okHttpClient;
	private static Gson gson;
	private static Context context;
	
	private static Retrofit retrofit;
	private static Retrofit secureRetrofit;
	
	private static Retrofit.Builder retrofitBuilder;
	private static Retrofit.Builder secureRetrofitBuilder;
	
	private static ApiClientFactory clientFactory;
	
	
	public static <S> S createService(Context c, Class<S> serviceClass) {
		// The context is stored before building because getBaseUrl reads preferences through it.
		context = c;
		retrofit = buildRetrofit();
		return retrofit.create(serviceClass);
	}
	
	
	public static <S> S createSecureService(Class<S> serviceClass, DownloadListener progressListener) {
		secureRetrofit = buildSecureRetrofit(progressListener);
		return secureRetrofit.create(serviceClass);
	}
	
	
	private static Retrofit buildRetrofit() {
		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		// BODY level logs the full headers and bodies of each request and response.
		logging.setLevel(HttpLoggingInterceptor.Level.BODY);
		
		new OkHttpClient.Builder().build();
		// The base URL is read only when the first Retrofit is built, so a later preference change
		// does not reach the cached instance.
		if (retrofit == null) {
			gson = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
					.create();
			
			OkHttpClient okHttpClient = new OkHttpClient.Builder()
					.addInterceptor(logging)
					.connectTimeout(15, TimeUnit.SECONDS)
					.writeTimeout(15, TimeUnit.SECONDS)
					.readTimeout(15, TimeUnit.SECONDS)
					.build();
			
			retrofitBuilder =
					new Retrofit.Builder()
							.baseUrl(getBaseUrl())
							.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
							.client(okHttpClient)
							.addConverterFactory(GsonConverterFactory.create(gson));
			
			retrofit = retrofitBuilder.build();
		}
		return retrofit;
	}
	
	private static String getBaseUrl() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to the built-in API address when PREFS_BASE_URL is not set.
		String url = sharedPreferences.getString("PREFS_BASE_URL","http://www.api-server.example/api/v1/");
		Log.d("ServiceGenerator", "getBaseUrl: base url : "+ url);
		return url ;
	}
	
	private static Retrofit buildSecureRetrofit(DownloadListener progressListener) {
		gson = new GsonBuilder()
				.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
				.create();
		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		logging.setLevel(HttpLoggingInterceptor.Level.BODY);
		
		// With a listener, the client comes from ApiClientFactory, which receives that listener.
		// Without one, the code builds a plain client with 20-second timeouts, body logging and
		// the UserAgentInterceptor as a network interceptor.
		if (progressListener != null) {
			clientFactory = new ApiClientFactory(progressListener);
			secureRetrofitBuilder = new Retrofit.Builder()
					.baseUrl("http://www.api-server.example/api/v1/")
					.client(clientFactory.createClient(progressListener))
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.addConverterFactory(GsonConverterFactory.create(gson));
		} else {
			okHttpClient = new OkHttpClient.Builder()
					.connectTimeout(20, TimeUnit.SECONDS)
					.writeTimeout(20, TimeUnit.SECONDS)
					.addInterceptor(logging)
					.addNetworkInterceptor(new ApiClientFactory.UserAgentInterceptor("rps_client"))
					.readTimeout(20, TimeUnit.SECONDS)
					.build();
			
			secureRetrofitBuilder = new Retrofit.Builder()
					.baseUrl("http://www.api-server.example/api/v1/")
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.client(okHttpClient)
					.addConverterFactory(GsonConverterFactory.create(gson));
		}
		// Unlike buildRetrofit, nothing is cached here: each call replaces secureRetrofit and its
		// builder.
		secureRetrofit = secureRetrofitBuilder.build();
		return secureRetrofit;
	}
	
}
