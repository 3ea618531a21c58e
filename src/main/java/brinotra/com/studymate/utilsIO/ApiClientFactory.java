/*
 * Builds OkHttp clients that report download progress and tag requests with a fixed User-Agent.
 * The progress interceptor runs as an application interceptor and swaps each response body for a
 * ProgressResponseBody tied to a DownloadListener. The User-Agent interceptor runs at network
 * level and rewrites each outgoing request.
 */
package brinotra.com.studymate.utilsIO;

import android.util.Log;

import java.io.IOException;

import brinotra.com.studymate.data.ProgressResponseBody;
import brinotra.com.studymate.subjectFiels.DownloadListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ApiClientFactory {
    /**
     * Listener handed to every progress interceptor this factory creates.
     */
    DownloadListener progressListener;

    public ApiClientFactory(DownloadListener listener) {
        progressListener = listener;
    }


    /**
     * function to create the http client.
     *
     * @return the http client
     */
    public OkHttpClient createClient(DownloadListener listener) {
        // Uses a fresh builder per call, so each returned client gets its own interceptor
        // instances; the progress interceptor receives the listener stored in progressListener.
        final OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.addInterceptor(new DownloadProgressInterceptor(progressListener))
                .addNetworkInterceptor(new UserAgentInterceptor("rpc_client"));
        return httpBuilder.build();
    }


    /**
     * @see Interceptor
     * <p>
     * Interceptor to generate progress callback events when underlying connection reads response
     * from RPC server.
     */
    public class DownloadProgressInterceptor implements Interceptor {
        /**
         * Listener passed to each ProgressResponseBody this interceptor creates.
         */
        private DownloadListener listener;

        public DownloadProgressInterceptor(DownloadListener listener) {
            Log.d("UnsafeOkHttpClient", "DownloadProgressInterceptor: called");
            this.listener = listener;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // The request passes through unchanged; only the response body is wrapped, and the
            // status and headers are kept as they were.
            final Response response = chain.proceed(chain.request());
            return response.newBuilder()
                    .body(new ProgressResponseBody(response.body(), listener))
                    .build();
        }
    }


    /**
     * Interceptor to add 'user-agent' header to every RPC request.
     */
    public static class UserAgentInterceptor implements Interceptor {
        private final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // header() replaces any User-Agent already on the request rather than adding a second
            // one.
            return chain.proceed(chain.request().newBuilder()
                    .header("User-Agent", userAgent)
                    .build());
        }
    }

}
