/*
 * Wraps an OkHttp response body so that reading it reports download progress to a
 * DownloadListener. Content type and length pass straight through to the inner body. source()
 * wraps the inner source once and caches the buffered result, so every read of the body goes
 * through the counting wrapper.
 */
package brinotra.com.studymate.data;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import brinotra.com.studymate.subjectFiels.DownloadListener;

public class ProgressResponseBody extends ResponseBody{
	private ResponseBody responseBody;
	private DownloadListener progressListener;
	private BufferedSource cachedSource;
	
	
	public ProgressResponseBody(ResponseBody responseBody,DownloadListener progressListener){
		this.responseBody= responseBody;
		this.progressListener = progressListener;
		
	}
	
	@Override
	public MediaType contentType() {
		return responseBody.contentType();
	}
	
	@Override
	public long contentLength() {
		return responseBody.contentLength();
	}
	
	@Override
	public BufferedSource source() {
		if(cachedSource==null){
			cachedSource = Okio.buffer(wrapSource(responseBody.source()));
		}
		return cachedSource;
	}
	
	private Source wrapSource(Source source){
		return new ForwardingSource(source) {
			long totalBytesRead = 0l;
			@Override
			public long read(Buffer sink, long byteCount) throws IOException {
				long bytesRead = super.read(sink, byteCount);
				// A -1 end-of-stream result adds nothing, so the running total stays the number of
				// bytes actually read. The final callback passes true as its last argument.
				totalBytesRead+=bytesRead != -1 ? bytesRead :0;
				if(progressListener!=null)
					progressListener.update(totalBytesRead,responseBody.contentLength(),bytesRead==-1);
				return bytesRead;
			}
		};
	}
	
}
