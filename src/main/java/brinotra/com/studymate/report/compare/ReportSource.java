package brinotra.com.studymate.report.compare;

import io.reactivex.Observable;

/**
 * currentPeriod is 1 for weekly and 2 for monthly in ReportRepository.
 */
public interface ReportSource {

    // hey give me all the records with this period type and this subject id
    Observable<CompareReport> getReport(int subjectId, int currentPeriod);

}
