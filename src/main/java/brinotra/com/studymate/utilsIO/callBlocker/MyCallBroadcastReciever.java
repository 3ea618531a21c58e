package brinotra.com.studymate.utilsIO.callBlocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyCallBroadcastReciever extends BroadcastReceiver {

	private static CallEndingListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each broadcast replaces the CallEndingListener registered on the TelephonyManager.
		Log.d("MyCallBroadcastReciever", "onReceive: called");

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener is given the receiver's Context and reads its blocking flag from that
		// Context's shared preferences.
		if (listener != null) tm.listen(listener, PhoneStateListener.LISTEN_NONE);
		listener = new CallEndingListener(context);
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);


	}


}
