package brinotra.com.studymate.utilsIO.callBlocker;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Ends incoming calls while the "call" preference flag is set, and does nothing in the idle and
 * off-hook states.
 */
public class CallEndingListener extends PhoneStateListener {

    Context context;

    public CallEndingListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:

                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:

                break;
            case TelephonyManager.CALL_STATE_RINGING:
                endCallIfBlocked(phoneNumber);
            default:
                break;
        }
    }

    private void endCallIfBlocked(String phoneNumber) {
        Log.d("CustomPhoneStateListene", "endCallIfBlocked: called");
        // A missing flag counts as false, so calls are only ended after something has set the flag
        // to true.
        boolean shouldCallBlockerChangeToDefaultOneSoon =
                context.getSharedPreferences("call", Context.MODE_MULTI_PROCESS)
                        .getBoolean("PREFS_SHOULD_CALL_BLOCKER_CHANGE_TO_DEFAULT_AFTER_A_WHILE", false);
        if (!shouldCallBlockerChangeToDefaultOneSoon) {
            return;
        }

        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Uses reflection to call getITelephony on the TelephonyManager's runtime class. That
            // method is not part of the public API.
            Class<?> classTelephony = Class.forName(telephonyManager.getClass().getName());
            Method method = classTelephony.getDeclaredMethod("getITelephony");
            method.setAccessible(true);
            Object telephonyInterface = method.invoke(telephonyManager);
            // Both methods are looked up before either one runs, so if endCall is missing the
            // ringer is not silenced either.
            Method silenceRingerMethod = telephonyInterface.getClass().getDeclaredMethod("silenceRinger");
            Method endCallMethod = telephonyInterface.getClass().getDeclaredMethod("endCall");
            // Silences the ringer first, so the phone stops ringing before the call is ended.
            silenceRingerMethod.invoke(telephonyInterface);
            endCallMethod.invoke(telephonyInterface);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();

        }


    }

}
