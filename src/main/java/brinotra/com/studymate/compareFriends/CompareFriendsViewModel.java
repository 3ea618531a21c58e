/*
 * Builds the compare-friends screen state for one subject as an RxJava stream. getUiModel first
 * runs a reachability check: on false it emits a loaded, logged-out model, and on true it hands
 * off to getDatas. getDatas zips three local database queries (this week so far, last week, this
 * month) with the remote friends records into one model. A failed friends call is turned into a
 * response with status -9, and other errors inside getDatas end as a model with friendsError set
 * and the error text as its message, rather than as onError.
 */
package brinotra.com.studymate.compareFriends;

import android.content.Context;
import android.util.Log;

import brinotra.com.studymate.data.DatabaseProvider;
import brinotra.com.studymate.data.RoomAppDataBaseHelper;
import brinotra.com.studymate.utilsIO.ConnectivityUtils;

import java.util.Calendar;
import java.util.List;

import unnamed.AppUtils;
import io.reactivex.Observable;
import unnamed.CalendarUtils;
import unnamed.FriendRecordsResponse;
import unnamed.FriendsClient;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import unnamed.StudyRecord;

public class CompareFriendsViewModel implements CompareFriendsViewModelApi {
    private final Context context;
    private RoomAppDataBaseHelper database;
    private FriendsClient friendsRepository;

    private String userToken;
    private String userId;

    public CompareFriendsViewModel(Context context) {
        this.context = context;
        friendsRepository = new FriendsClient(this.context);
        database = DatabaseProvider.getDatabase(this.context);
        // Device id and sign-in token are read once here, and every friends request from this
        // instance reuses them.
        userId = AppUtils.getDeviceId(context);
        userToken = AppUtils.getSignInToken(context);
    }

    @Override
    public Observable<CompareFriendsUiModel> getUiModel(int subjectId) {
        Log.d("CompareFriendsViewModel", "getUiModel: called");
        return ConnectivityUtils.isGoogleReachable().toObservable()
                .flatMap(new Function<Boolean, ObservableSource<CompareFriendsUiModel>>() {
                    @Override
                    public ObservableSource<CompareFriendsUiModel> apply(Boolean aBoolean) {
                        // The false branch never touches the database or network, and the model it
                        // emits has loaded set and all lists empty.
                        if (aBoolean){
                            return getDatas(subjectId);
                        }else{
                            CompareFriendsUiModel model = new CompareFriendsUiModel();
                            model.setLoggedOut(true);
                            model.setLoaded(true);
                            return Observable.just(model);
                        }
                    }
                });
    }

    public Observable<CompareFriendsUiModel> getDatas(final int subjectId){
        Log.d("CompareFriendsViewModel", "getDatas: called");
        // zip combines the first item from each of the four sources in argument order, so the
        // Function4 parameters line up as today, weekly, monthly and friends. Nothing is emitted
        // until all four have produced an item.
        return Observable.zip(
                getTodayStudies(subjectId),
                getWeeklyStudies(subjectId),
                getMonthlyReport(subjectId),
                getFriendsRecords(subjectId),
                new Function4<List<StudyRecord>, List<StudyRecord>, List<StudyRecord>, FriendRecordsResponse, CompareFriendsUiModel>() {
                    @Override
                    public CompareFriendsUiModel apply(List<StudyRecord> todayStudies, List<StudyRecord> weeklyStudies, List<StudyRecord> monthlyStudies, FriendRecordsResponse friendRecordsResponses) {
                        CompareFriendsUiModel compareFriendsUiModel = new CompareFriendsUiModel();
                        // Status -9 is what getFriendsRecords substitutes when the friends request
                        // fails, so the local lists are still set on the model while this flag
                        // marks the friends failure.
                        if (friendRecordsResponses.getStatus() == -9){
                            compareFriendsUiModel.setFriendsError(true);
                        }
                        compareFriendsUiModel.setFriendsRecord(friendRecordsResponses);
                        compareFriendsUiModel.setWeeklyStudies(weeklyStudies);
                        compareFriendsUiModel.setTodayStudies(todayStudies);
                        compareFriendsUiModel.setMonthlyStudies(monthlyStudies);
                        return compareFriendsUiModel;
                    }
                })
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends CompareFriendsUiModel>>() {
                    @Override
                    public ObservableSource<? extends CompareFriendsUiModel> apply(Throwable throwable) {
                        // Reached when a database query throws, because Observable.create routes
                        // exceptions from subscribe to onError, or when the combiner itself fails.
                        // The resulting model has no records, only the friendsError flag and the
                        // error text.
                        CompareFriendsUiModel model = new CompareFriendsUiModel();
                        model.setFriendsError(true);
                        model.setMessage(throwable.toString());
                        return Observable.just(model);
                    }
                });
    }

    private Observable<FriendRecordsResponse> getFriendsRecords(int subjectId){
        Log.d("CompareFriendsViewModel", "getFreindsRecords: called");
        // Client errors are replaced right after the call, so zip in getDatas sees a normal
        // response. Otherwise a failed source would terminate the zip and cancel the other three.
        return friendsRepository.getFriendRecords(userId, userToken, subjectId)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends FriendRecordsResponse>>() {
                    @Override
                    public ObservableSource<? extends FriendRecordsResponse> apply(Throwable error){
                        Log.d("CompareFriendsViewModel", "getFreindsRecords apply:  has encountered with error");
                        Log.d("CompareFriendsViewModel", "apply: error message " + error.toString() );
                        // status -9 marks a failed friends request
                        FriendRecordsResponse friendRecordsResponse = new FriendRecordsResponse();
                        friendRecordsResponse.setStatus(-9);
                        friendRecordsResponse.setMessage("can't get friends record " + error.toString());
                        return Observable.just(friendRecordsResponse);
                    }
                }).flatMap(new Function<FriendRecordsResponse, ObservableSource<FriendRecordsResponse>>() {
                    @Override
                    public ObservableSource<FriendRecordsResponse> apply(FriendRecordsResponse own){
                        // Reading the data size serves only the log line; any exception from it is
                        // printed, and the response still passes through unchanged.
                        try {
                            Log.d("CompareFriendsViewModel", "getFreindsRecords apply: size of friends " + own.getData().size());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return Observable.just(own);
                    }
                });
    }

    /**
     * The range runs from the start of last week to the start of this week (Saturday), so this
     * list is last week's; this week's studies are in getTodayStudies.
     */
    public Observable<List<StudyRecord>> getWeeklyStudies(final int subjectId){
        Log.d("CompareFriendsViewModel", "getWeeklyList: called");
        return Observable.create(new ObservableOnSubscribe<List<StudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StudyRecord>> e) {
                // Both bounds are Date values, and the start is exactly seven days before the end,
                // as built by getLastWeekStart.
                e.onNext(database.getStudyEventDao().getEventsBySubjectBetween(subjectId, getLastWeekStart().getTime(), CalendarUtils.getLastSaturday().getTime()));
            }
        });
    }

    /**
     * Covers this week from Saturday up to now; the fragment sums it for this week and counts only
     * the part after 23:59 yesterday for today.
     */
    public Observable<List<StudyRecord>> getTodayStudies(final int subjectId){
        Log.d("CompareFriendsViewModel", "getWeeklyList: called");
        return Observable.create(new ObservableOnSubscribe<List<StudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StudyRecord>> e) {
                // Starts at the same last-Saturday instant that closes the weekly range, so the
                // weekly and today lists meet at that boundary.
                e.onNext(database.getStudyEventDao().getEventsBySubjectAfter(subjectId, CalendarUtils.getLastSaturday().getTime()));
            }
        });
    }

    /**
     * Steps back seven days from the last Saturday. Calendar.add rolls across month and year
     * boundaries, so a last Saturday on the 3rd gives a start in the previous month.
     */
    private static Calendar getLastWeekStart() {
        Calendar calendar = CalendarUtils.getLastSaturday();
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        return calendar;
    }

    public Observable<List<StudyRecord>> getMonthlyReport(final int subjectId){
        Log.d("CompareFriendsViewModel", "getMonthReport: called");
        return Observable.create(new ObservableOnSubscribe<List<StudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StudyRecord>> e) {
                // Covers everything from the start of the current month onward, so it can hold the
                // same records as the today list whenever this week began within the month.
                e.onNext(database.getStudyEventDao().getEventsBySubjectAfter(subjectId, CalendarUtils.getStartOfMonth().getTime()));
            }
        });
    }
}
