/*
 * Contract for the file backend, with both results as Observables. It fetches a category's folder
 * list and downloads a file while reporting progress to a DownloadListener.
 */
package brinotra.com.studymate.subjectFiels;

import io.reactivex.Observable;

public interface SubjectFileService {
    Observable<SubjectFileList> loadSubjectFiles(String id);
    Observable<DownloadRequest> downloadFile(String url, String fileName, String localName, DownloadListener listener);
}
