/*
 * Shows an animated splash screen and then decides where the user goes next. When the logo
 * animation ends, it waits 350 ms. On a first launch on API 23 or higher, it shows a
 * non-cancelable dialog before checking runtime permissions; otherwise it checks them straight
 * away. Once storage, phone-state and SMS permissions are all granted, it clears the first-launch
 * flag if needed and opens MainActivity when a sign-in token is stored, or SignUpActivity when
 * none is. Both the first-launch flag and the token live in the default SharedPreferences, so the
 * route is decided by state persisted between launches.
 */
package brinotra.com.studymate.splash;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import brinotra.com.studymate.R;
import brinotra.com.studymate.main.MainActivity;
import brinotra.com.studymate.utilsIO.ConnectivityUtils;
import unnamed.ToastHelper;

public class SplashActivity extends AppCompatActivity {

    ImageView logoImage;
    ImageView backImage;
    private TextView logoText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("MySplashActivi", "onCreate: called");
        // Window features and flags have to be set before super.onCreate and setContentView,
        // because requestFeature throws once content has been added to the window.
        this.getWindow().requestFeature(android.view.Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // getSupportActionBar can return null; the resulting exception is caught so the splash
        // still shows.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Log.d("MySplashActivi", "onCreate: checking base url");
            // A failure here is only logged, so a bad base URL check never blocks the splash or
            // the navigation that follows.
            ConnectivityUtils.checkBaseUrl(this);
        } catch (Exception e) {
            Log.e("MySplashActivi", "onCreate: can't check base url", e);
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Must run before animateLogo, which dereferences logoImage and backImage.
        initViews();

        animateLogo();
    }

    private void initViews() {
        Log.d("MySplashActivi", "initViewsAndFields: preparing views");
        logoImage = (ImageView) findViewById(R.id.splash_logo_imageview);
        backImage = (ImageView) findViewById(R.id.splash_back_image);
        logoText = (TextView) findViewById(R.id.splash_logo_textview);
    }

    private void animateLogo() {
        Log.d("MySplashActivi", "animate: animating splash logo");
        final Animation imageAnim = AnimationUtils.loadAnimation(this, R.anim.splash_logo_anime);
        final Animation backAnim = AnimationUtils.loadAnimation(this, R.anim.splash_back_anime);
        logoImage.startAnimation(imageAnim);
        backImage.startAnimation(backAnim);
        // Only the logo animation drives navigation; when the background animation ends, nothing
        // happens.
        imageAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Adds a 350 ms pause after the logo animation ends, so permission handling starts
                // after the logo has settled.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            // SDK_INT > 22 means API 23 and up, where permissions are granted at
                            // runtime. The dialog appears only while the first-launch flag is
                            // still true; on later launches, or on older APIs, the code goes
                            // straight to checkPermissions.
                            if (isFirstLaunch() && android.os.Build.VERSION.SDK_INT > 22) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                                builder.setTitle("کسب مجوز");
                                builder.setMessage("به منظور اجرای اپلیکیشن نیاز به مجوزهای بعدی خواهیم داشت");
                                builder.setPositiveButton("باشه", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        checkPermissions();
                                    }
                                });
                                builder.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Declining the dialog closes the splash without
                                        // requesting permissions or navigating.
                                        finish();
                                    }
                                });
                                // Back and outside taps cannot dismiss the dialog, so the user
                                // must pick one of its two buttons.
                                builder.setCancelable(false);
                                builder.create().show();
                            }
                            else
                                checkPermissions();

                        } catch (Exception e) {
                            Log.e("MySplashActivi", "run: can't launch main activity", e);
                            e.printStackTrace();
                        }
                    }

                }, 350);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void navigateNext() {
        Log.d("MySplashActivi", "checkAppVersion: launching next activity");
        openNextScreen();
    }

    /**
     * Both branches start the next screen after 450 ms. The splash itself is finished at 1000 ms,
     * so it stays under the incoming activity while the slide-in transition plays. For example,
     * the target starts at 450 ms and the splash closes 550 ms later.
     */
    private void openNextScreen() {

        if (hasSignInToken()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));

                    // overridePendingTransition is applied only on API 21 and above; older devices
                    // use the default transition.
                    if (android.os.Build.VERSION.SDK_INT > 20)
                        overridePendingTransition(R.anim.anime_slide_in_up, R.anim.anime_fade_out);

                }
            }, 450);
        }

        else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, SignUpActivity.class));

                    if (android.os.Build.VERSION.SDK_INT > 20)
                        overridePendingTransition(R.anim.anime_slide_in_up, R.anim.anime_fade_out);
                }
            }, 450);
        }

        try {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            }, 1000);

        } catch (Exception e) {
            Log.e("MySplashActivi", "checkAppVersion: can't finish splash activity", e);
        }
    }

    /**
     * A missing key and a stored empty string both count as no token, because the default value
     * passed in is "".
     */
    private boolean hasSignInToken() {

        String token = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("shared_prefrences_sign_in_token", "");

        if (token.isEmpty()) {
            Log.d("MySplashActivi", "checkToken: empty token ");
            return false;
        }
        return true;
    }

    /**
     * Writes false before navigating, so later launches skip the first-launch dialog.
     * isFirstLaunch reads true only while the key is absent or still true.
     */
    void onFirstLaunch() {
        Log.d("MySplashActivi", "firstTime: called");
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("shared_preference_app_first_time_launched", false)
                .apply();

        try {
            navigateNext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isFirstLaunch() {
        Log.d("MySplashActivi", "checkFirst: called");
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("shared_preference_app_first_time_launched", true);
    }

    /**
     * Proceeds only when all three permissions are already granted. Otherwise it requests them,
     * and the flow resumes in onRequestPermissionsResult under request code 101.
     */
    private void checkPermissions() {
        Log.d("MySplashActivi", "checkAppPermission: called");

        if (ActivityCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, permission.RECEIVE_SMS)
                == PackageManager.PERMISSION_GRANTED) {

            Log.d("MySplashActivi", "checkAppPermission: permissions have already ranted");

            if (isFirstLaunch())
                onFirstLaunch();

            else {
                try {
                    navigateNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {

            Log.d("MySplashActivi", "checkAppPermission: getting android permission");

            // The rationale result is only logged; the permission request below runs whether or
            // not a rationale applies.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.READ_PHONE_STATE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission.RECEIVE_SMS)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission.CALL_PHONE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission.PROCESS_OUTGOING_CALLS)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission.MODIFY_PHONE_STATE)) {

                Log.d("MySplashActivi", "checkAppPermission: should show rationale");

            }

            Log.d("MySplashActivi", "checkAppPermission: requesting permission");

            // Request code 101 must match the case handled in onRequestPermissionsResult, or the
            // result is ignored and navigation never happens.
            ActivityCompat.requestPermissions(SplashActivity.this,
                    new String[]{permission.READ_PHONE_STATE,
                            permission.WRITE_EXTERNAL_STORAGE,
                            permission.RECEIVE_SMS},
                    101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, neither navigates nor finishes the activity.
                if (grantResults.length > 0) {
                    // A single denied permission is enough to show the toast and close the splash;
                    // navigation happens only after every permission is granted.
                    for (int i : grantResults) {
                        if (i != PackageManager.PERMISSION_GRANTED) {
                            Log.d("MySplashActivi", "onRequestPermissionsResult: permission not granted");
                            ToastHelper.showToast(this, "به منظور اجرای اپلیکیشن نیاز به مجوزهای بعدی خواهیم داشت");
                            finish();
                            return;
                        }
                    }

                    if (isFirstLaunch())
                        onFirstLaunch();

                    else {
                        try {
                            navigateNext();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }
        // Passed to the superclass for every request code, including 101.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        Log.d("MySplashActivi", "onPause: called");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d("MySplashActivi", "onResume: called");
        super.onResume();
    }

}
