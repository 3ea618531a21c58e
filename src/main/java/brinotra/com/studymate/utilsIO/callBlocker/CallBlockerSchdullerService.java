package brinotra.com.studymate.utilsIO.callBlocker;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import brinotra.com.studymate.utilsIO.SoundPlayer;

/**
 * Runs when the scheduled alarm fires and puts the ringer and the call-blocking flag back to their
 * defaults.
 */
public class CallBlockerSchdullerService extends IntentService {


    SoundPlayer soundPlayer;

    public CallBlockerSchdullerService() {
        super("CallBlockerSchdullerService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("CallBlockerSchdullerSer", "onHandleIntent: called");
        soundPlayer = new SoundPlayer(this);
        // shouldResetToDefault always returns true, so every intent that reaches this service
        // restores the defaults.
        if (shouldResetToDefault()) { // if it is time to bring setting back to default
            Log.d("CallBlockerSchdullerSer", "onHandleIntent: should bring setting back to default");

            // Each step has its own try block, so a failure to restore the ringer still lets the
            // flag below be cleared.
            try {
                soundPlayer.restoreRinger();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Clearing this flag stops CallEndingListener from ending incoming calls. The file
                // name and key must match the ones it reads.
                getSharedPreferences("call", MODE_MULTI_PROCESS)
                        .edit().putBoolean("PREFS_SHOULD_CALL_BLOCKER_CHANGE_TO_DEFAULT_AFTER_A_WHILE", false)
                        .apply();
            } catch (Exception e) {
                Log.e("CallBlockerSchdullerSer", "onHandleIntent: called", e);
                e.printStackTrace();
            }

        }
    }

    private boolean shouldResetToDefault() {
        return true;
    }


}
