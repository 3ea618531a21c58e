package brinotra.com.studymate.compareFriends;

import io.reactivex.Observable;

/**
 * Builds the whole screen state for one subject as a single Call.
 */
public interface CompareFriendsViewModelApi {
    public Observable<CompareFriendsUiModel> getUiModel(int subjectId);
}
