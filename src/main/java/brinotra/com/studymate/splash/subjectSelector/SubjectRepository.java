/*
 * Fetches the category catalog and course lists through CourseRepository, sending the stored
 * sign-in token and device id. The flat category list is turned into top-level categories, each
 * carrying its direct children. Fetched subjects are written into the Room database before they
 * are emitted. When subscribed on a background scheduler, as SelectGradeActivity does, the
 * database writes run off the main thread.
 */
package brinotra.com.studymate.splash.subjectSelector;

import android.content.Context;
import android.util.Log;

import brinotra.com.studymate.data.DatabaseProvider;
import brinotra.com.studymate.data.RoomAppDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import unnamed.AppUtils;
import unnamed.CategoryResponse;
import unnamed.CourseListResponse;
import unnamed.CourseRepository;
import unnamed.NetworkCategory;
import unnamed.Subject;

public class SubjectRepository {

    CourseRepository service;
    Context context;
    private final RoomAppDataBaseHelper database;

    public SubjectRepository(Context context) {
        this.context = context;
        this.service = new CourseRepository(context);
        this.database = DatabaseProvider.getDatabase(context);
    }

    Observable<CategoryResponse> fetchCatalog() {

        // The token and device id are read on each call, so a token changed after sign-in is
        // picked up without recreating the repository.
        String sessionID = AppUtils.getSignInToken(context);
        String deviceID = AppUtils.getDeviceId(context);

        return service.getCategories(deviceID, sessionID);
    }

    // top-level categories (no parent), each with its direct children
    Observable<CategoryListResult> loadCategories() {

        return fetchCatalog()
                .flatMap(new Function<CategoryResponse, ObservableSource<CategoryListResult>>() {

                    @Override
                    public ObservableSource<CategoryListResult> apply(CategoryResponse categoryResponse) {
                        List<Category> categories = new ArrayList<>();

                        for (NetworkCategory category : categoryResponse.getCategories()) {

                            // A parentId greater than zero marks a child; any category with a
                            // parentId of zero or below is treated as top-level.
                            if (category.getParentId() > 0)
                                continue;

                            Log.d("initialViewModel", "apply: category with no parent " + category.getName());

                            Category parent = toCategory(category);
                            // Attaches only direct children, one level deep. For example, with 1
                            // (parent 0), 2 (parent 1) and 3 (parent 2), the result is [1 with
                            // child 2], and 3 appears nowhere. collectChildren rescans the whole
                            // response for every parent.
                            parent.setChildren(collectChildren(category.getId(), categoryResponse));
                            categories.add(parent);
                        }

                        return Observable.just(new CategoryListResult(categories));
                    }

                });

    }

    private Category toCategory(NetworkCategory networkCategory) {
        Category category = new Category();
        category.setId(networkCategory.getId());
        category.setName(networkCategory.getName());
        category.setParentId(networkCategory.getParentId());
        return category;
    }

    /**
     * Selects every category whose parentId equals the given id, keeping the response order, and
     * returns an empty list when none match.
     */
    private List<Category> collectChildren(int parentId, CategoryResponse response) {

        List<Category> children = new ArrayList<>();

        for (NetworkCategory networkCategory : response.getCategories()) {
            if (networkCategory.getParentId() != parentId)
                continue;
            children.add(toCategory(networkCategory));
        }
        return children;
    }

    Observable<List<Subject>> fetchSubjects(final int categoryId) {

        Log.d("initialViewModel", "getSubjects: category id " + categoryId);

        String sessionID = AppUtils.getSignInToken(context);
        String deviceID = AppUtils.getDeviceId(context);

        // The category id is sent to the service as a decimal string.
        return service.getCourses(deviceID, sessionID, categoryId + "")
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends CourseListResponse>>() {

                    @Override
                    public ObservableSource<? extends CourseListResponse> apply(Throwable throwable) {
                        Log.d("initialViewModel", "onErrorResumeNext apply: called " + throwable.toString());

                        CourseListResponse errorResponse = new CourseListResponse();
                        errorResponse.setStatus("-10");
                        errorResponse.setMessage("can't get subjects due to : " + throwable.toString());
                        errorResponse.setCourses(new ArrayList<Subject>());

                        return Observable.just(errorResponse);
                    }

                })
                .flatMap(new Function<CourseListResponse, ObservableSource<List<Subject>>>() {

                    @Override
                    public ObservableSource<List<Subject>> apply(CourseListResponse courseListResult) {

                        Log.d("initialViewModel", "getSubjects apply: called");

                        return Observable.just(courseListResult.getCourses());
                    }

                })
                .concatMap(new Function<List<Subject>, ObservableSource<? extends List<Subject>>>() {

                    @Override
                    public ObservableSource<? extends List<Subject>> apply(List<Subject> subjects) {

                        if (subjects == null) {
                            Log.d("initialViewModel", "concatMap apply: null subjects ");
                        }

                        // The subject table is wiped only when new subjects arrived, so an empty
                        // or failed fetch leaves the previously cached subjects in place.
                        if (subjects.size() > 0)
                            database.getSubjectDao().deleteAll();

                        // Each subject is deleted and then inserted; if the insert throws, an
                        // update is tried instead. Failures are logged per subject and never stop
                        // the loop.
                        for (Subject subject : subjects) {

                            deleteSubject(subject);

                            try {
                                database.getSubjectDao().insert(subject);

                            } catch (Exception e) {
                                Log.e("initialViewModel", "apply: can't insert into db ", e);
                                Log.d("initialViewModel", "apply: updating db instead of updating ");
                                try {
                                    database.getSubjectDao().update(subject);
                                } catch (Exception e1) {
                                    Log.e("initialViewModel", "apply: can't update db ", e1);
                                }
                            }
                        }

                        // Emits the full fetched list even if some database writes failed, so what
                        // is shown can differ from what was cached.
                        return Observable.just(subjects);
                    }

                });

    }

    /**
     * Deletion errors are logged and swallowed so that the insert that follows still runs.
     */
    private void deleteSubject(Subject subject) {

        try {
            database.getSubjectDao().delete(subject);
            Log.d("initialViewModel", "deleteSubjects: deleted subject " + subject.getName());
        } catch (Exception e2) {
            Log.e("initialViewModel", "deleteSubjects: can't delete subject record from database  ", e2);
        }
    }

}
