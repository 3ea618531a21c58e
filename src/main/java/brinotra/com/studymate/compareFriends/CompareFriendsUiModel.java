/*
 * Holds one snapshot of the compare-friends screen state: three lists of local study records, the
 * friends response, and flags for loaded, logged-out and friends-error states plus a message. The
 * view model fills a fresh instance for each emission through the setters, and the screen reads it
 * back through the getters and the two emptiness checks.
 */
package brinotra.com.studymate.compareFriends;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import unnamed.FriendRecordsResponse;
import unnamed.StudyRecord;

public class CompareFriendsUiModel {
    private boolean loggedOut = false;
    private boolean loaded =false;
    private boolean friendsError = false;
    private String message = "";

    public List<StudyRecord> getTodayStudies() {
        return todayStudies;
    }

    public void setTodayStudies(List<StudyRecord> todayStudies) {
        this.todayStudies = todayStudies;
    }

    /**
     * The three lists start empty rather than null, so the size checks in isLocalStudiesEmpty work
     * on a model whose list setters were never called.
     */
    private List<StudyRecord> todayStudies = new ArrayList<>();
    private List<StudyRecord> weeklyStudies = new ArrayList<>();
    private List<StudyRecord> monthlyStudies = new ArrayList<>();
    private FriendRecordsResponse friendsRecord;

    public List<StudyRecord> getWeeklyStudies() {
        return weeklyStudies;
    }

    public void setWeeklyStudies(List<StudyRecord> weeklyStudies) {
        this.weeklyStudies = weeklyStudies;
    }

    public List<StudyRecord> getMonthlyStudies() {
        return monthlyStudies;
    }

    public void setMonthlyStudies(List<StudyRecord> monthlyStudies) {
        this.monthlyStudies = monthlyStudies;
    }

    public FriendRecordsResponse getFriendsRecord() {
        return friendsRecord;
    }

    public void setFriendsRecord(FriendRecordsResponse friendsRecord) {
        this.friendsRecord = friendsRecord;
    }

    /**
     * True when either side has nothing to compare: all three local lists are empty, or the
     * friends response or its data is null. So a model with local records but null friends data
     * still counts as empty.
     */
    public boolean isEmpty() {
        return isLocalStudiesEmpty() || isFriendsRecordEmpty();
    }

    /**
     * Unlike isEmpty, ignores the friends response, so it stays false whenever any local list has
     * records even if the friends data is null.
     */
    public boolean isLocalEmpty() {
        return isLocalStudiesEmpty();
    }

    private boolean isFriendsRecordEmpty() {
        if (friendsRecord != null && friendsRecord.getData() != null){
            Log.d("CompareFriendsUiModel", "checkFriendsRecordIsEmpty: empty");
           return false;
        }
        return true;
    }

    private boolean isLocalStudiesEmpty(){
        if (monthlyStudies.size() == 0 && weeklyStudies.size() == 0 && todayStudies.size() == 0){
            Log.d("CompareFriendsUiModel", "checkLocalStudiesIsEmpty: empty");
            return true;
        }
        return false;
    }

    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isFriendsError() {
        return friendsError;
    }

    public void setFriendsError(boolean friendsError) {
        this.friendsError = friendsError;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
