package brinotra.com.studymate.data;

import unnamed.sq;
import unnamed.sy;
import unnamed.vj;
import unnamed.vl;
import unnamed.vo;
import unnamed.vs;
import unnamed.vz;

import brinotra.com.studymate.subjectFiels.DownloadListener;

public class ProgressResponseBody extends sy{
	private sy responseBody;
	private DownloadListener progressListener;
	private vl cachedSource;
	
	
	public ProgressResponseBody(sy responseBody,DownloadListener progressListener){
		this.responseBody= responseBody;
		this.progressListener = progressListener;
		
	}
	
	@Override
	public sq a() {
		return responseBody.a();
	}
	
	@Override
	public long b() {
		return responseBody.b();
	}
	
	@Override
	public vl c() {
		if(cachedSource==null){
			cachedSource = vs.a(wrapSource(responseBody.c()));
		}
		return cachedSource;
	}
	
	private vz wrapSource(vz source){
		return new vo(source) {
			long totalBytesRead = 0l;
			@Override
			public long a(vj sink, long byteCount) {
				long bytesRead = super.a(sink, byteCount);
				totalBytesRead+=bytesRead != -1 ? bytesRead :0;
				if(progressListener!=null)
					progressListener.update(totalBytesRead,responseBody.b(),bytesRead==-1);
				return bytesRead;
			}
		};
	}
	
}
