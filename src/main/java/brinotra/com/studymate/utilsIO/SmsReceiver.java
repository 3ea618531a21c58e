/*
 * Watches incoming SMS broadcasts for an activation message and passes its code to a registered
 * SmsCodeListener. onReceive filters by the SMS_RECEIVED action. checkSms decodes the message,
 * requires READ_PHONE_STATE, checks the body for a fixed marker text and hands the second line of
 * the body to the listener.
 */
package brinotra.com.studymate.utilsIO;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SmsReceiver extends BroadcastReceiver {

    public interface SmsCodeListener{
        void onCodeReceived(String code);

    }

    /**
     * Must be set through setListener before a matching SMS arrives, because checkSms calls it
     * without a null check.
     */
    SmsCodeListener listener;

    private int retryLimit = 2;
    @Override public void onReceive(Context context, Intent intent) {
        Log.d("alexSmsReceiver", "onReceive: called");
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            checkSms(context, intent);
        }
    }

    public void setListener(SmsCodeListener listener){
        // Any non-null argument already has this type, so the check only rejects null, which
        // throws IllegalArgumentException.
        if(listener instanceof SmsCodeListener){
            this.listener = listener;
        }
        else {
            throw new IllegalArgumentException("caller must implement "+SmsCodeListener.class.getName());
        }
    }

    private void checkSms(Context context, Intent intent) {
        Log.d("alexSmsReceiver", "checkSms: called");
        Bundle bundle = intent.getExtras();
        Object[] pdus = (Object[]) bundle.get("pdus");

        // Only the first PDU is decoded, so for a message sent in several parts only the first
        // part's text is examined.
        SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[0]);
        Log.d("SMSReceiver", "SMS message sender: " + message.getOriginatingAddress());

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE the method returns before the body is checked, so the listener
        // is never called.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d("alexSmsReceiver", "sms receiver: no  permission");
            return ;
        }
        telephonyManager.getDeviceId();

        if (isActivationSms(message.getDisplayMessageBody())) {
            Log.d("alexSmsReceiver", "checkSms: format accepted");
            // The code is taken from the second line: a body of "marker\n4821" yields "4821". A
            // body with only one line has no index 1, and reading it throws.
            String[] strings = splitLines(message.getDisplayMessageBody());
            listener.onCodeReceived(strings[1]);
        }
    }

    private boolean isActivationSms(String msg) {
        // Returns true only when the body contains the fixed marker text somewhere in it.
        if (!msg.contains("کد فعالساز")) {
            return false;
        }
        return true;
    }

    private String[] splitLines(String text){
        return text.split("\n");
    }
}
