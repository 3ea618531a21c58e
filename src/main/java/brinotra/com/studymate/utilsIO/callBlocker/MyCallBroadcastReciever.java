package brinotra.com.studymate.utilsIO.callBlocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyCallBroadcastReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every broadcast registers one more CallEndingListener on the TelephonyManager.
		Log.d("MyCallBroadcastReciever", "onReceive: called");

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener is given the receiver's Context and reads its blocking flag from that
		// Context's shared preferences.
		tm.listen(new CallEndingListener(context), PhoneStateListener.LISTEN_CALL_STATE);


	}


}
