package brinotra.com.studymate.compareFriends;

import io.reactivex.Observable;

/**
 * Builds the whole screen state for one subject as a single Observable.
 */
public interface CompareFriendsViewModelApi {
    public Observable<CompareFriendsUiModel> getUiModel(int subjectId);
}
