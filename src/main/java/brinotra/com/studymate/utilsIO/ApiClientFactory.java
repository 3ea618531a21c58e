package brinotra.com.studymate.utilsIO;

import android.util.Log;

import java.io.IOException;

import brinotra.com.studymate.data.ProgressResponseBody;
import brinotra.com.studymate.subjectFiels.DownloadListener;
import unnamed.sp;
import unnamed.ss;
import unnamed.sx;

public class ApiClientFactory {
    DownloadListener subjectFileSource;

    public ApiClientFactory(DownloadListener dataSource) {
        subjectFileSource = dataSource;
    }


    /**
     * function to create the http client.
     *
     * @return the http client
     */
    public ss createClient(DownloadListener listener) {
        final ss.a httpBuilder = new ss.a();
        httpBuilder.a(new DownloadProgressInterceptor(subjectFileSource))
                .b(new UserAgentInterceptor("rpc_client"));
        return httpBuilder.a();
    }


    /**
     * @see sp
     * <p>
     * Interceptor to generate progress callback events when underlying connection reads response
     * from RPC server.
     */
    public class DownloadProgressInterceptor implements sp {
        private DownloadListener source;

        public DownloadProgressInterceptor(DownloadListener dataSource) {
            Log.d("UnsafeOkHttpClient", "DownloadProgressInterceptor: called");
            source = dataSource;
        }

        @Override
        public sx a(sp.a chain) throws IOException {
            final sx response = chain.a(chain.a());
            return response.h()
                    .a(new ProgressResponseBody(response.g(), source))
                    .a();
        }
    }


    /**
     * sp to add 'user-agent' header to every RPC request.
     */
    public static class UserAgentInterceptor implements sp {
        private final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public sx a(sp.a chain) throws IOException {
            return chain.a(chain.a().e()
                    .a("User-Agent", userAgent)
                    .a());
        }
    }

}
