/*
 * Supplies the main screen with its menu titles from a string array, the subjects stored in the
 * local database, and the app settings from the remote settings repository, each as an Observable.
 * The device id and sign-in token are read once in the constructor and are sent with every
 * settings request. getSettings turns a failed request into a local response with status -9. It
 * then maps any status other than 1 to a new AppSettings with forceUpdate set, so errors from the
 * request reach subscribers as a value, not as an error.
 */
package brinotra.com.studymate.main;

import android.content.Context;
import android.util.Log;

import brinotra.com.studymate.R;
import brinotra.com.studymate.data.DatabaseProvider;
import brinotra.com.studymate.data.RoomAppDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.CourseRepository;
import unnamed.SettingsRepository;
import unnamed.SettingsResponse;
import unnamed.Subject;

/**
 * Supplies the main menu items, stored subjects and remote settings as Observable streams.
 */
public class MainViewModel {

    Context context;
    private final RoomAppDataBaseHelper database;
    private final SettingsRepository settingsApi;

    CourseRepository courseRepository;

    /**
     * Captured at construction, so a token that changes later is not seen by this instance.
     */
    private final String userId;
    private final String userToken;

    public MainViewModel(Context context) {
        this.context = context;
        courseRepository = new CourseRepository(context);
        database = DatabaseProvider.getDatabase(this.context);
        userId = AppUtils.getDeviceId(context);
        userToken = AppUtils.getSignInToken(context);
        settingsApi = new SettingsRepository();
    }


    /**
     * Builds a new list on each call, in the same order as the main_items resource.
     */
    public List<String> getMainItems() {
        List<String> items = new ArrayList<>();
        final String[] array = this.context.getResources().getStringArray(R.array.main_items);
        for (int i = 0; i < array.length; i++) {
            items.add(array[i]);
        }

        return items;
    }

    /**
     * Wraps the titles in a MainUiModel and emits it once to each subscriber.
     */
    public Observable<MainUiModel> loadMainItems() {

        MainUiModel items = new MainUiModel();
        items.setItems(getMainItems());

        return Observable.just(items);
    }

    /**
     * The database query runs only when the Observable is subscribed, on whatever thread the
     * subscriber chooses with subscribeOn.
     */
    public Observable<List<Subject>> loadStudies() {

        return Observable.create(new ObservableOnSubscribe<List<Subject>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Subject>> emitter) {
                List<Subject> subjects = database.getSubjectDao().getAll();
                emitter.onNext(subjects);
            }
        });
    }

    public Observable<AppSettings> getSettings() {
        Log.d("MainViewModel", "getSettingsData: called");

        return settingsApi.getApiSettings(context, userId, userToken)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends SettingsResponse>>() {

                    @Override
                    public ObservableSource<? extends SettingsResponse> apply(Throwable e) {
                        Log.d("MainViewModel", "getSettingsData onErrorResumeNext  apply: called " + e.toString());

                        // Status -9 marks this locally built fallback; because it is not 1, the
                        // flatMap below turns it into a forced-update setting.
                        SettingsResponse response = new SettingsResponse();
                        response.setStatus(-9);
                        response.setMessage(e.toString());
                        response.setData(new AppSettings());

                        return Observable.just(response);
                    }
                })
                .flatMap(new Function<SettingsResponse, ObservableSource<AppSettings>>() {
                    @Override
                    public ObservableSource<AppSettings> apply(SettingsResponse settingsReslt) {
                        // Only status 1 counts as success; any other server status, or the -9
                        // fallback, goes to the else branch.
                        if (settingsReslt.getStatus() == 1) {
                            Log.d("MainViewModel", "getSettingsData flatMap  apply: data have gotten correctly");
                            return Observable.just(settingsReslt.getData());
                        } else {
                            Log.d("MainViewModel", "getSettingsData flatMap  apply: returning null data ");
                            AppSettings appSettings = new AppSettings();
                            // A status of -9 from a network error also ends here, so the caller
                            // sees forceUpdate set to true.
                            appSettings.setForceUpdate(true);
                            return Observable.just(appSettings);
                        }
                    }
                });


    }


}
