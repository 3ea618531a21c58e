/*
 * Fetches a category's course file list and downloads single course files, wrapping the remote
 * CourseRepository in RxJava Observables. loadSubjectFiles sends the owner id and sign-in token
 * captured in the constructor and turns any fetch error into an empty SubjectFileList instead of
 * failing. downloadFile streams the response into a temp file through saveToDisk and copies it
 * into the home directory once enough bytes have arrived. It turns save failures into a disabled
 * DownloadRequest. isInside keeps both the temp and home paths inside their directories before
 * anything is written.
 */
package brinotra.com.studymate.subjectFiels;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import brinotra.com.studymate.utilsIO.FileUtils;

import unnamed.AppUtils;
import unnamed.CourseFilesResponse;
import unnamed.CourseRepository;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import retrofit2.Response;
import okhttp3.ResponseBody;

/*
        Implementation of SubjectFileService backed by the remote course repository
 */
public class FileRepositoryImpl implements SubjectFileService {

    /**
     * Used by saveToDisk to resolve the home and temp directories through FileUtils.
     */
    private final Context context;
    /**
     * Device id and sign-in token are read once in the constructor, so this instance never sees a
     * token that changes later; both go with every file-list request.
     */
    private final String ownerId;
    private final String ownerKey;
    private final CourseRepository remoteSource;

    public FileRepositoryImpl(Context context) {
        this.context = context;
        this.ownerId = AppUtils.getDeviceId(context);
        this.ownerKey = AppUtils.getSignInToken(context);
        remoteSource = new CourseRepository(context);
    }

    /**
     * Emits one SubjectFileList per response. A failed request becomes a response with status
     * "-9", the failure text as message and an empty data list, so subscribers never get onError
     * from the fetch itself; the last step then leaves that model without items.
     */
    @Override
    public Observable<SubjectFileList> loadSubjectFiles(String categoryId) {
        Log.d("SubjectFileViewModel", "getUiModel: category id " + categoryId);
        return remoteSource.getCourseFiles(ownerId, ownerKey, categoryId)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends CourseFilesResponse>>() {
                    @Override
                    public ObservableSource<? extends CourseFilesResponse> apply(Throwable throwable) throws Exception {
                        Log.e("SubjectFileViewModel", "onErrorResumeNext apply: error ", throwable);
                        // Status "-9" marks this locally built error response; the final flatMap
                        // tests for the same value, so both places must agree.
                        CourseFilesResponse r = new CourseFilesResponse();
                        r.setStatus("-9");
                        r.setMessage(throwable.toString());
                        r.setData(new ArrayList<>());
                        return Observable.just(r);
                    }
                })
                .flatMap(new Function<CourseFilesResponse, ObservableSource<CourseFilesResponse>>() {
                    @Override
                    public ObservableSource<CourseFilesResponse> apply(CourseFilesResponse response) throws Exception {
                        return Observable.just(response);
                    }
                })
                .flatMap(new Function<CourseFilesResponse, ObservableSource<SubjectFileList>>() {
                    @Override
                    public ObservableSource<SubjectFileList> apply(CourseFilesResponse response) throws Exception {

                        SubjectFileList model = new SubjectFileList();
                        // Case-insensitive compare; any status other than "-9" copies the data
                        // list into the model as is, whatever that status means.
                        if (response.getStatus().equalsIgnoreCase("-9")) {
                            Log.d("SubjectFileViewModel", "getUiModel , flatmap , apply: error data returned ");
                        } else {
                            model.setItems(response.getData());
                        }
                        return Observable.just(model);
                    }
                });

    }

    /**
     * Unlike loadSubjectFiles, only errors from saving are replaced here; a failing request from
     * getSubjectFiles still reaches the subscriber's onError. The listener is passed straight to
     * getSubjectFiles.
     */
    @Override
    public Observable<DownloadRequest> downloadFile(String url, String fileName, String localName, DownloadListener listener) {
        Log.d("SubjectFileViewModel", "downloadFile: called with url  ---=-=-=-=-=-=-=--> " + url);
        return remoteSource.getSubjectFiles(url, listener)
                .flatMap(new Function<Response<ResponseBody>, ObservableSource<DownloadRequest>>() {
                    @Override
                    public ObservableSource<DownloadRequest> apply(Response<ResponseBody> responseBody) throws Exception {
                        Log.d("SubjectFileViewModel", "downloadFile , downloadFile flatmap ,  apply : called");
                        return saveToDisk(responseBody, fileName, localName)
                                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends DownloadRequest>>() {
                                    @Override
                                    public ObservableSource<? extends DownloadRequest> apply(Throwable throwable) throws Exception {
                                        // Fallback for any save error, the path check included: no
                                        // file, not enabled, not overwrite, which the row handles
                                        // by hiding progress and opening nothing.
                                        DownloadRequest request = new DownloadRequest();
                                        request.setFile(null);
                                        request.setEnabled(false);
                                        request.setOverwrite(false);
                                        return Observable.just(request);
                                    }
                                });
                    }
                });
    }

    /**
     * The work runs on the subscribing thread, so the caller's subscribeOn decides where disk I/O
     * happens; each path ends in either onNext or onError.
     */
    private Observable<DownloadRequest> saveToDisk(Response<ResponseBody> body, final String filename, String localName) {
        return Observable.create(new ObservableOnSubscribe<DownloadRequest>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadRequest> emitter) {

                Log.d("SubjectFileViewModel", "saveToDisk subscribe: called -=-=->");
                FileUtils.getHomeDir(context).mkdirs();
                FileUtils.getTempDir(context).mkdirs();
                int contentLength = 0;
                try {
                    // A missing Content-Length header makes get return null and trim throw; the
                    // catch then keeps contentLength at 0.
                    contentLength = FileUtils.parseContentLength(body.headers().get("Content-Length").trim());
                } catch (Exception e) {
                    Log.e("SubjectFileViewModel", "subscribe: ", e);
                }
                Log.d("SubjectFileViewModel", "saveToDisk subscribe: content length " + contentLength);

                // Bytes go first to a temp file named by localName and reach the file named
                // filename only after the size check.
                File file = FileUtils.getTempFile(context, localName);
                Log.d("SubjectFileViewModel", "saveToDisk subscribe: file temporary destination " + file.toString());
                BufferedInputStream is = null;
                FileOutputStream fos = null;
                try {
                    // Both resolved paths are checked before any byte is written; a failure jumps
                    // to the catch and becomes onError.
                    if (!isInside(FileUtils.getTempDir(context), file)
                            || !isInside(FileUtils.getHomeDir(context), FileUtils.getHomeFile(context, filename))) {
                        throw new IOException("invalid file name");
                    }
                    is = new BufferedInputStream(body.body().byteStream());
                    fos = new FileOutputStream(file);
                    int total = 0;
                    int count;
                    // Copies in 2024-byte chunks; total is an int, so it can count at most
                    // 2147483647 bytes.
                    byte[] data = new byte[2024];

                    while ((count = is.read(data)) != -1) {
                        fos.write(data, 0, count);
                        total += count;
                    }
                    Log.d("SubjectFileViewModel", "saveToDisk subscribe: count  saved bytes " + total);

                    // Allows up to 80 missing bytes: with Content-Length 10000, 9950 bytes pass
                    // (9950 > 9920) but 9900 do not. With contentLength 0 the bound is -80, so
                    // even an empty body passes.
                    if (total > (contentLength - 80)) {
                        Log.d("SubjectFileViewModel", "saveToDisk subscribe: file fully downloaded");
                        // file fully downloaded
                        if (FileUtils.copyFile(file, FileUtils.getHomeFile(context, filename))) {
                            Log.d("SubjectFileViewModel", "saveToDisk subscribe: succesfully file coppied to " + FileUtils.getHomeFile(context, localName).toString());
                            emitter.onNext(new DownloadRequest(FileUtils.getHomeFile(context, filename), true, false));
                        } else {
                            Log.d("SubjectFileViewModel", "saveToDisk subscribe: can't copy file " + FileUtils.getHomeFile(context, filename).toString());
                            // A failed copy is reported as an error, which downloadFile maps to
                            // the disabled fallback request.
                            emitter.onError(new Throwable(" cant rename file to " + FileUtils.getHomeFile(context, filename).toString()));
                        }
                    } else {
                        // too short: a default request is enabled, which the row treats as damaged
                        emitter.onNext(new DownloadRequest());
                    }

                } catch (Exception e) {
                    Log.e("SubjectFileViewModel", "saveToDisk subscribe: ", e);
                    emitter.onError(e);
                } finally {
                    try {
                        // If the stream or file failed to open, fos or is is still null.
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                        if (is != null) is.close();
                    } catch (Exception e) {
                        Log.e("SubjectFileViewModel", "saveToDisk subscribe: ", e);
                    }
                }

            }
        });
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first: with dir
     * /a/temp, file /a/temp/../home/x becomes /a/home/x and fails. The added trailing separator
     * stops a sibling such as /a/temporary/x from matching /a/temp. Canonicalising can throw
     * IOException, which saveToDisk turns into onError.
     */
    private static boolean isInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
