package brinotra.com.studymate.compareFriends;

import unnamed.Call;

/**
 * Builds the whole screen state for one subject as a single Call.
 */
public interface CompareFriendsViewModelApi {
    public Call<CompareFriendsUiModel> getUiModel(int subjectId);
}
