/*
 * Runs phone-number sign-up in two steps. First the user enters a phone number and country code,
 * and the activity asks the server to send an activation SMS. Then it sends the code back to
 * register and receives an API token. One send button drives both steps, and codeSent switches
 * between them. The code can be typed, or it can arrive through SmsReceiver, which calls
 * onCodeReceived and starts registration at once. A countdown runs while the user waits; when it
 * ends, or the SMS request fails, a retry dialog appears. A usable token is stored in default
 * shared preferences, and the user moves on to grade selection.
 */
package brinotra.com.studymate.splash;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import brinotra.com.studymate.R;
import brinotra.com.studymate.report.ReportScheduler;
import brinotra.com.studymate.splash.subjectSelector.SelectGradeActivity;
import brinotra.com.studymate.studyEvent.StudyEventPrefs;
import brinotra.com.studymate.studyEvent.StudyEventScheduler;
import brinotra.com.studymate.utilsIO.ConnectivityUtils;
import brinotra.com.studymate.utilsIO.SmsReceiver;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import unnamed.AppUtils;
import unnamed.CountdownController;
import unnamed.MessageDialog;
import unnamed.RegisterResponse;
import unnamed.SmsRepository;
import unnamed.SmsResponse;
import unnamed.ThemeDialog;
import unnamed.ToastHelper;

/**
 * Acts as the listener for two helpers: SmsReceiver hands over a code found in an incoming SMS,
 * and CountdownController reports when the wait for the SMS has run out.
 */
public class SignUpActivity extends AppCompatActivity implements SmsReceiver.SmsCodeListener, CountdownController.CountdownListener {


    private ThemeDialog progressDialog;
    SmsRepository apiClient;
    /**
     * Set by every back press and cleared by a Handler 2000 ms later; a second press while it is
     * still true lets the activity close.
     */
    private boolean exitPending = false;
    private EditText phoneNumberInput;
    /**
     * Holds the raw input until validatePhoneNumber normalizes it, then the country code and
     * number joined, e.g. "98" + "9121234567" gives "989121234567". Registration and the saved
     * phone preference both use this combined form.
     */
    String phoneNumber;
    private String countryCode;
    private EditText activationCodeInput;
    String activationKey;
    private CardView sendButton;
    /**
     * Decides what the send button does: false means the next click requests an SMS, true means it
     * registers with the code. Only an SMS reply with status "2" sets it, and failed registrations
     * other than a wrong code reset it.
     */
    private boolean codeSent;
    private TextView sendText;
    CountdownController countDownTimer;
    private TextInputLayout codeLayout;
    EditText countryCodeInput;
    private SmsReceiver smsReceiver;
    /**
     * Code taken from an incoming SMS; once set, it replaces the typed code for registration and
     * satisfies checkActivationCodeEntered.
     */
    String smsCode;
    private TextView minutesText;
    private TextView secondsText;
    View countDownWidget;
    boolean codeVerified = false;
    /**
     * Collects every RxJava subscription made here so onDestroy can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, so these calls stay ahead of
        // it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Any failure to hide the action bar, including a null one, is only logged.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            Log.e("SignUpActivity", "onCreate: can't hide toolbar ", e);
        }

        // The receiver is registered before any SMS is requested so an early code is still caught;
        // onDestroy unregisters it.
        setupSmsReceiver();
        checkOnlineStatus();
        codeSent = false;
        bindViews();
        // Must follow bindViews, which assigns countryCodeInput.
        setupCountryCodeFocus();
        apiClient = new SmsRepository(this);
        StudyEventPrefs.setReminderEnabled(this, true);
    }

    private void showContactDialog() {
        boolean verified = codeVerified;
    }

    /**
     * Listens for the SMS_RECEIVED broadcast; SmsReceiver passes any code it extracts back through
     * onCodeReceived.
     */
    private void setupSmsReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.provider.Telephony.SMS_RECEIVED");

        smsReceiver = new SmsReceiver();
        smsReceiver.setListener(this);

        registerReceiver(smsReceiver, iFilter);
    }

    /**
     * The progress dialog cannot be cancelled by the user, so each request outcome has to dismiss
     * it itself.
     */
    private void bindViews() {
        codeLayout = (TextInputLayout) findViewById(R.id.send_activation_code_layout);
        sendText = (TextView) findViewById(R.id.sign_up_send_text);
        countDownWidget = findViewById(R.id.sign_up_activity_count_down_widget);
        // The countdown stays hidden until an SMS is requested.
        countDownWidget.setVisibility(View.INVISIBLE);
        phoneNumberInput = (EditText) findViewById(R.id.sign_up_activity_phone_number_input);
        activationCodeInput = (EditText) findViewById(R.id.sign_up_activity_activation_code_input);
        minutesText = (TextView) findViewById(R.id.count_down_widget_minutes_text);
        secondsText = (TextView) findViewById(R.id.count_down_widget_seconds_text);
        sendButton = (CardView) findViewById(R.id.sign_up_send_code_button);
        countryCodeInput = (EditText) findViewById(R.id.country_code);
        progressDialog = new ThemeDialog(this);
        View progressView = getLayoutInflater().inflate(R.layout.dialog_progress, null, false);
        progressDialog.setContentView(progressView);
        progressDialog.setCancelable(false);
        countDownTimer = new CountdownController(this, this, minutesText, secondsText);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendButtonClick();
            }
        });
    }

    /**
     * Before an SMS has been sent, a click requests one only when the phone field is filled; after
     * codeSent is set, every click tries registration instead.
     */
    private void onSendButtonClick() {
        if (!codeSent && checkRequiredFields()) {
            requestActivationSms();
        } else if (codeSent) {
            Log.d("SignUpActivity", "onClick: calling register");
            registerAndGetToken();
        }
    }

    private void setupCountryCodeFocus() {
        countryCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clears the hint once the field gains focus; it is not restored when focus
                    // leaves.
                    countryCodeInput.setHint("");
                }
            }
        });
    }

    /**
     * Sends the device id, code and combined phone number to the register endpoint on an io thread
     * and handles the reply on the main thread. When no code is available it returns before the
     * progress dialog is shown.
     */
    private void registerAndGetToken() {
        if (!checkActivationCodeEntered()) {
            return;
        }
        String deviceId = readDeviceId();
        String phone = phoneNumber;

        Log.d("SignUpActivity", "sendRegisterAndGetToken: registered phone " + phone);

        // A code from SMS wins over the typed one; the typed text is used only while smsCode is
        // still null.
        Single<RegisterResponse> observable = (smsCode == null) ?
                apiClient.register(deviceId, activationCodeInput.getText().toString(), phone)
                :
                apiClient.register(deviceId, smsCode, phone);
        // Shown before subscribing; handleRegisterResponse or onError dismisses it.
        progressDialog.show();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RegisterResponse>() {
                    @Override
                    public void onSuccess(RegisterResponse registerResponse) {
                        handleRegisterResponse(registerResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Log.e("SignUpActivity", "onError: can't get token ", e);
                    }

                    // The Disposable is kept, so onDestroy cancels the request.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * Branches on the status string: "-1" leaves codeSent true, "1" stores the token and finishes
     * sign-up, and any other value resets codeSent so the next click asks for a new SMS.
     */
    private void handleRegisterResponse(RegisterResponse registerResponse) {
        String message = registerResponse.getMessage();
        String status = registerResponse.getStatus();

        if (status.equalsIgnoreCase("-1")) {// activation code incorrect
            Log.d("SignUpActivity", "onRegisterSuccess: called with incorrect activation code " + status);
            ToastHelper.showMessage(this, getCurrentFocus(), "کد وارد شده صحیح نیست");
            // Because codeSent stays true, the next click registers again with the corrected code
            // rather than requesting a new SMS.
            if (progressDialog != null) progressDialog.dismiss();
        } else if (status.equalsIgnoreCase("1")) {
            /*onRegisterSuccess: sign in process completed successfuly*/
            codeVerified = true;
            Log.d("SignUpActivity", "onRegisterSuccess: activation code is correct " + status);
            String token = registerResponse.getData().getApiToken();
            // A missing token or one of 1 or 2 characters is treated as unusable. codeSent is reset
            // so the next click requests a new SMS rather than registering again.
            if (token == null || token.length() < 3) {
                codeSent = false;
                Log.d("SignUpActivity", "onRegisterSuccess: token length zero ");
                try {
                    MessageDialog.showDescriptionDialog(this, getString(R.string.please_retry), 2500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (progressDialog != null) progressDialog.dismiss();
                return;
            }
            // Only a token of 3 or more characters is stored.
            if (token != null && token.length() > 2) {
                Log.d("SignUpActivity", "onRegisterSuccess: token received");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the next activity can read the token immediately.
                PreferenceManager.getDefaultSharedPreferences(this).edit().
                        putString("shared_prefrences_sign_in_token", token)
                        .apply();

                // Stores the combined number, e.g. 989121234567, and skips the write when it is
                // empty.
                if (phoneNumber.length() > 0) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().
                            putString("shared_preferances_user_phone_number", phoneNumber)
                            .apply();
                }
            } else {
                throw new IllegalArgumentException("register token can't be null");
            }

            // Stops the countdown so it cannot reach onCountdownFinished and open the retry dialog
            // after sign-up succeeds.
            if (countDownTimer != null) {
                countDownTimer.stop();
                countDownTimer = null;
            }
            finishSignUp();
        } else {
            codeSent = false;// any other status is treated as a server problem
            Log.d("SignUpActivity", "onRegisterSuccess: server problem status = " + status + " " + registerResponse.getMessage());
            try {
                MessageDialog.showDescriptionDialog(this, getString(R.string.phone_or_activation_code_problem), 2500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressDialog != null) progressDialog.dismiss();
            return;
        }
    }

    /**
     * Runs the two AppUtils setup steps in this order before leaving; startMainActivity then
     * dismisses the progress dialog and finishes this activity.
     */
    private void finishSignUp() {
        AppUtils.initAfterSignUp(this);
        AppUtils.completeSignUpSetup(this);
        startMainActivity();
    }

    /**
     * An SMS code or any non-empty typed text counts as entered; otherwise a toast is shown and
     * registration is skipped.
     */
    private boolean checkActivationCodeEntered() {
        if (smsCode != null) return true;
        int acCodeTextLen = activationCodeInput.getText().length();
        if (acCodeTextLen > 0) return true;
        ToastHelper.showMessage(this, getCurrentFocus(), "فیلدهای خالی را پر کنید");
        return false;
    }

    /**
     * Needs READ_PHONE_STATE; without it the permission is requested and the method returns, and
     * the permission callback does not resume it, so the user taps send again. It then normalizes
     * the number, starts the countdown, detaches the button listener and requests the SMS.
     */
    private void requestActivationSms() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            showContactDialog();
        } catch (Exception e) {
            Log.e("SignUpActivity", "onCreate: can't show phone will contatc you dialog", e);
            e.printStackTrace();
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 12);
            return;
        }
        String deviceId = readDeviceId();

        Log.d("SignUpActivity", "getSms: deviceId = " + deviceId);

        phoneNumber = phoneNumberInput.getText().toString();
        countryCode = countryCodeInput.getText().toString();
        if (!validatePhoneNumber()) return;
        // validatePhoneNumber has already dropped the leading zero and settled the country code,
        // so "09121234567" with an empty code becomes "989121234567".
        phoneNumber = countryCode + phoneNumber;
        Log.d("SignUpActivity", "sendPhoneNumber: phone number combination " + phoneNumber);
        // A controller whose countdown has ended is replaced with a new one before starting; an
        // unfinished controller is reused.
        if (countDownTimer.finished) {
            countDownTimer.stop();
            countDownTimer = null;
            countDownTimer = new CountdownController(this, SignUpActivity.this, minutesText, secondsText);
        }
        countDownWidget.setVisibility(View.VISIBLE);
        // 60 * 5 = 300 is the length handed to the controller.
        countDownTimer.startCountdown(60 * 5);
        // Detaching the listener blocks repeat requests while this one is in flight; each result
        // branch below attaches the same listener again.
        sendButton.setOnClickListener(null);// disable the button while waiting for the response
        animateInputLayout();

        apiClient.getSms(deviceId, phoneNumber, activationKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SmsResponse>() {
                    @Override
                    public void onSuccess(SmsResponse smsResponse) {
                        // On status "2" the button animates and its label changes, and codeSent
                        // makes the next click register.
                        if (smsResponse.getStatus().equalsIgnoreCase("2")) {
                            /*sms sent successfuly*/
                            playSendAnimation();
                            codeSent = true;
                            sendButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onSendButtonClick();
                                }
                            });
                        } else if (smsResponse.getStatus().equalsIgnoreCase("-1")) {
                            // Status "-1" shows the already-taken dialog and re-enables the button
                            // without setting codeSent, so the next click asks for an SMS again.
                            Log.d("SignUpActivity", "onSuccess: send sms was  failure" + smsResponse.getStatus() + " " + smsResponse.getMessage());
                            try {
                                MessageDialog.showDescriptionDialog(SignUpActivity.this, getString(R.string.sms_already_taken), 3000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sendButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onSendButtonClick();
                                }
                            });
                        } else {
                            // Any other status shows a retry dialog; codeSent stays false.
                            try {
                                MessageDialog.showDescriptionDialog(SignUpActivity.this, getString(R.string.sms_problem_retry), 3000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sendButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onSendButtonClick();
                                }
                            });//retry the process
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // A network error reuses the timeout handling: it stops and hides the
                        // countdown and shows the retry dialog.
                        countDownTimer.stop();
                        onCountdownFinished();// hide the countdown and offer a retry

                        // Without this the button would stay detached after a network error.
                        sendButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                onSendButtonClick();
                            }
                        });
                        e.printStackTrace();
                        Log.e("SignUpActivity", "onError: can't get the sms activation code ", e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }


    /**
     * Normalizes phoneNumber and countryCode in place and rejects bad lengths. One leading zero is
     * dropped from the number. For code "98", the code plus number must total 12 digits, and every
     * number must then have 6 to 10 characters. Example: "09121234567" becomes "9121234567", and 2
     * + 10 = 12, so it is accepted; "912123456" gives 11 and is rejected.
     */
    private boolean validatePhoneNumber() {
        Log.d("SignUpActivity", "sendPhoneNumber: phone number entered " + countryCode + " " + phoneNumber);
        if (phoneNumber.startsWith("0") && phoneNumber.length() > 0) {
            phoneNumber = phoneNumber.substring(1);
        }
        if (countryCode.length() == 0) {//user left the field empty , therefore considering it iran
            countryCode = "98";//country code for iran
        } else {
            countryCode = trimCountryCode(countryCode);
        }

        Log.d("SignUpActivity", "sendPhoneNumber: country  code " + countryCode);

        if (countryCode.equalsIgnoreCase("98") && (countryCode.length() + phoneNumber.length()) != 12) {

            ToastHelper.showMessage(SignUpActivity.this, getCurrentFocus(), getString(R.string.enter_phne_number_correctly));
            return false;
        }
        if (!isPhoneLengthValid(phoneNumber)) {
            ToastHelper.showMessage(SignUpActivity.this, getCurrentFocus(), getString(R.string.enter_phne_number_correctly));
            return false;
        }
        return true;
    }

    /**
     * Both bounds are exclusive: 6 to 10 characters pass, while 5 or 11 fail.
     */
    private boolean isPhoneLengthValid(String number) {
        return number.length() > 5 && number.length() < 11;
    }

    /**
     * Removes leading zeros first and then leading plus signs, so "0044" and "+44" both become
     * "44".
     */
    private String trimCountryCode(String c) {
        if (c.length() == 0) {
            return "";
        }
        while (c.startsWith("0")) {
            c = c.substring(1);
        }
        while (c.startsWith("+")) {
            c = c.substring(1);
        }
        return c;
    }

    /**
     * Starts a slide 600 px down over 1000 ms, then at once a second animation from 600 px back to
     * 0. startAnimation on the same view replaces the first, so the button rises into place. A
     * Handler switches the label to the enter text after 1000 ms.
     */
    private void playSendAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 600);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        sendButton.startAnimation(animation);

        TranslateAnimation animation2 = new TranslateAnimation(0, 0, 600, 0);
        animation2.setDuration(1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendText.setText(R.string.enter);
            }
        }, 1000);
        sendButton.startAnimation(animation2);
    }

    /**
     * Fades the code field in over 800 ms; fillAfter keeps it fully visible afterwards, and focus
     * moves to it for typing.
     */
    private void animateInputLayout() {
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(800);
        alpha.setFillAfter(true);
        codeLayout.startAnimation(alpha);
        codeLayout.requestFocus();
    }

    /**
     * Only the phone field is required here; when it is empty, a message anchored to the logo view
     * appears and the result is false.
     */
    private boolean checkRequiredFields() {
        int acCodeTextLen = activationCodeInput.getText().length();
        int phoneTextLen = phoneNumberInput.getText().length();

        if (phoneTextLen == 0) {
            ToastHelper.showMessage(this,
                    findViewById(R.id.sign_up_activity_logo)
                    , getString(R.string.fill_necessary_fields));
            return false;
        }
        return true;
    }

    /**
     * Shown when the countdown ends or the SMS request fails. Retry requests the SMS again if the
     * phone field is filled, and it always closes the dialog. The email button acts only when its
     * field is not empty, and then requests the SMS again.
     */
    private void showFinishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customView = getLayoutInflater().inflate(R.layout.show_count_down_finish_dialog_view, null);
        final CardView sendEmailButton = (CardView) customView.findViewById(R.id.count_down_finish_button_send_email_button);
        final CardView retryButton = (CardView) customView.findViewById(R.id.count_down_finish_button_retry_button);
        final EditText emailInput = (EditText) customView.findViewById(R.id.count_down_finish_email);
        builder.setView(customView);
        final AlertDialog dialog;
        dialog = builder.create();


        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailInput.getText().length() > 0) {
                    requestActivationSms();
                    dialog.dismiss();
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRequiredFields()) {
                    requestActivationSms();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Prefers the telephony device id and falls back to Settings.Secure.ANDROID_ID when it is null
     * or shorter than 5 characters. The chosen id is saved to preferences on every call.
     * Permission code 12 is the one onRequestPermissionsResult handles.
     */
    private String readDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 12);
        }
        String deviceId = telephonyManager.getDeviceId();
        if (deviceId == null || deviceId.length() < 5) {
            deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        saveDeviceId(deviceId);
        return deviceId;
    }

    private void saveDeviceId(String deviceId) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().
                putString("shared_prefernece_device_id", deviceId).
                apply();
    }

    /**
     * A failure to schedule reports or study events is only logged, so it never stops the move to
     * grade selection. finish removes this screen, so going back from grade selection does not
     * return here.
     */
    void startMainActivity() {
        Log.d("SignUpActivity", "startMain: called");

        try {
            ReportScheduler.scheduleReport(this);
            StudyEventScheduler.scheduleStudyEvents(this);
        } catch (Exception e) {
            Log.e("SignUpActivity", "startMain: can't set service for report and study services", e);
            e.printStackTrace();
        }
        progressDialog.dismiss();
        startActivity(new Intent(this, SelectGradeActivity.class));
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // The first press only shows a toast; a second press within 2000 ms reaches super and
        // closes the activity.
        if (exitPending) super.onBackPressed();
        else {
            ToastHelper.showToast(this, "جهت خروج دوباره لمس کنید");
        }
        exitPending = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate; nulling it prevents a second unregister.
        if (smsReceiver != null) {
            this.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        // Disposing cancels pending requests so their callbacks do not touch views after
        // destruction.
        disposables.dispose();

        super.onDestroy();
    }

    @Override
    public void onCountdownTick() {

    }

    @Override
    public void onCountdownFinished() {
        // Hides the timer and offers the retry dialog; a failure to show the dialog is only
        // logged.
        countDownWidget.setVisibility(View.INVISIBLE);
        try {
            showFinishDialog();
        } catch (Exception e) {
            Log.e("SignUpActivity", "onCountDownTimeEnds: can't show finish dialog", e);
            e.printStackTrace();
        }
    }

    /**
     * Checks reachability on an io thread and records the result in the
     * shared_prefrences_app_online_mode preference. When the host is unreachable, a dialog offers
     * the wireless settings screen; if the check itself errors, the activity closes.
     */
    private void checkOnlineStatus() {
        ConnectivityUtils.isGoogleReachable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean reachable) {
                        if (!reachable) {//no network connection
                            PreferenceManager.getDefaultSharedPreferences(SignUpActivity.this).edit()
                                    .putBoolean("shared_prefrences_app_online_mode", false)
                                    .apply();
                            Log.d("SignUpActivity", "onPostExecute: no intenet");
                            AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
                            builder.setTitle(R.string.retry);
                            builder.setMessage(R.string.internaet_is_not_connected);
                            builder.setPositiveButton
                                    (getString(R.string.network_setting),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Opens the system wireless settings; the sign-up
                                                    // screen stays underneath.
                                                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                                    dialog.dismiss();
                                                }
                                            });
                            builder.setNegativeButton(getString(R.string.bashe), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else if (reachable) {
                            Log.d("SignUpActivity", "onPostExecute: inter connected");
                            PreferenceManager.getDefaultSharedPreferences(SignUpActivity.this).edit()
                                    .putBoolean("shared_prefrences_app_online_mode", true)
                                    .apply();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("SignUpActivity", "onError: can't check network state , therefore finishing activity", e);
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 12 matches the READ_PHONE_STATE requests in requestActivationSms and readDeviceId;
        // that case returns without restarting anything, and other codes go to the superclass.
        switch (requestCode) {
            case 12: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    }
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCodeReceived(String code) {
        ToastHelper.showToast(this, "پیامک فعال سازی دریافت شد");
        smsCode = code.trim();
        registerAndGetToken();
    }
}
