package brinotra.com.studymate.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import unnamed.ss;
import unnamed.vg;
import unnamed.wr;
import unnamed.xb;
import unnamed.xc;

import brinotra.com.studymate.subjectFiels.DownloadListener;
import brinotra.com.studymate.utilsIO.ApiClientFactory;

public class ServiceGenerator {
	
	
	private static ss okHttpClient;
	private static Gson gson;
	private static Context context;
	
	private static wr retrofit;
	private static wr secureRetrofit;
	
	private static wr.a retrofitBuilder;
	private static wr.a secureRetrofitBuilder;
	
	private static ApiClientFactory authInterceptor;
	
	
	public static <S> S createService(Context c, Class<S> serviceClass) {
		context = c;
		retrofit = buildRetrofit();
		return retrofit.a(serviceClass);
	}
	
	
	public static <S> S createSecureService(Class<S> serviceClass, DownloadListener progressListener) {
		secureRetrofit = buildSecureRetrofit(progressListener);
		return secureRetrofit.a(serviceClass);
	}
	
	
	private static wr buildRetrofit() {
		vg logging = new vg();
		logging.a(vg.a.BODY);
		
		new ss.a().a();
		if (retrofit == null) {
			gson = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
					.create();
			
			ss okHttpClient = new ss.a()
					.a(logging)
					.a(15, TimeUnit.SECONDS)
					.c(15, TimeUnit.SECONDS)
					.b(15, TimeUnit.SECONDS)
					.a();
			
			retrofitBuilder =
					new wr.a()
							.a(getBaseUrl())
							.a(xb.a())
							.a(okHttpClient)
							.a(xc.a(gson));
			
			retrofit = retrofitBuilder.a();
		}
		return retrofit;
	}
	
	private static String getBaseUrl() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String url = sharedPreferences.getString("PREFS_BASE_URL","http://www.api-server.example/api/v1/");
		Log.d("ServiceGenerator", "getBaseUrl: base url : "+ url);
		return url ;
	}
	
	private static wr buildSecureRetrofit(DownloadListener progressListener) {
		gson = new GsonBuilder()
				.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
				.create();
		vg logging = new vg();
		logging.a(vg.a.BODY);
		
		if (progressListener != null) {
			authInterceptor = new ApiClientFactory(progressListener);
			secureRetrofitBuilder = new wr.a()
					.a("http://www.api-server.example/api/v1/")
					.a(authInterceptor.createClient(progressListener))
					.a(xb.a())
					.a(xc.a(gson));
		} else {
			okHttpClient = new ss.a()
					.a(20, TimeUnit.SECONDS)
					.c(20, TimeUnit.SECONDS)
					.a(logging)
					.b(new ApiClientFactory.UserAgentInterceptor("rps_client"))
					.b(20, TimeUnit.SECONDS)
					.a();
			
			secureRetrofitBuilder = new wr.a()
					.a("http://www.api-server.example/api/v1/")
					.a(xb.a())
					.a(okHttpClient)
					.a(xc.a(gson));
		}
		secureRetrofit = secureRetrofitBuilder.a();
		return secureRetrofit;
	}
	
}
