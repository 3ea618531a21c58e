package brinotra.com.studymate.settings.profile;

import android.content.Context;

import unnamed.ThemeDialog;

/**
 * Holds the context, a ThemeDialog and the caller as a ProfileCallback; the caller must implement
 * that interface.
 */
public class ProfilePresenter {

    Context context;
    ProfileCallback callback;
    ThemeDialog dialog;

    public ProfilePresenter(Context context, Object callerObject) {
        this.context = context;
        dialog = new ThemeDialog(context);


        // The check runs at construction, so a caller without ProfileCallback fails immediately
        // instead of on later use.
        if (!(callerObject instanceof ProfileCallback)) {
            throw new IllegalArgumentException("caller must implement " + ProfileCallback.class.getName());
        }

        this.callback = (ProfileCallback) callerObject;

    }

    interface ProfileCallback {

    }

}
