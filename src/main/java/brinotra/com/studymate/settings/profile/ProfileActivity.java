/*
 * Profile form that fetches the profile for this device and sign-in token from a server, fills the
 * fields with it and sends the edited form back. onCreate sets up the window and views, then
 * checks in the background whether Google is reachable. If it is, the progress bar is shown and
 * loadProfile runs; if not, the form is swapped for an empty view whose tap restarts the screen.
 * Fetch subscriptions go into the shared CompositeDisposable, which onDestroy disposes, while the
 * save subscription is kept on its own and disposed in onPause. The birthday is edited through
 * three number pickers for year, month and day.
 */
package brinotra.com.studymate.settings.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import brinotra.com.studymate.R;
import brinotra.com.studymate.utilsIO.ConnectivityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppUtils;
import unnamed.JalaliCalendar;
import unnamed.ProfileClient;
import unnamed.ProfileResponse;
import unnamed.ToastHelper;

public class ProfileActivity extends AppCompatActivity implements ProfilePresenter.ProfileCallback {


    public static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    //views
    EditText firstNameField;
    private NumberPicker dayPicker;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;

    EditText lastNameField;
    EditText emailField;
    TextView phoneNumberText;
    CardView sendButton;
    private View emptyView;
    private ScrollView profileContainer;
    private Spinner genderSpinner;
    EditText countryField;
    EditText provinceField;
    EditText cityField;

    ProgressBar progressBar;


    //data
    private CompositeDisposable disposables;
    ProfileClient profileService;
    ProfilePresenter presenter;
    String emptyValue = "";
    String gender;
    /**
     * Subscription of the latest save request, kept apart from disposables so that onPause can
     * cancel it on its own.
     */
    Disposable profileSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            Log.e("ProfileActivity", "onCreate: can't hide toolbar ", e);
        }
        profileService = new ProfileClient(this);
        initViews();
        setupListeners();


        // disposables must already exist at this point, because onSubscribe adds to it; initViews,
        // called above, creates it. The check runs on the io scheduler and its result is handled
        // on the main thread, where the views are changed.
        ConnectivityUtils.isGoogleReachable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }


            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadProfile();
                } else {
                    showEmptyPage();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("ProfileActivity", "onError: can't get network state ", e);
                showEmptyPage();
            }
        });


    }


    private void showEmptyPage() {
        Log.d("ProfileActivity", "setupEmptyPage: called");
        profileContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

    }

    private void initViews() {
        phoneNumberText = findViewById(R.id.profile_phone_number_text);
        // The phone number comes from default preferences and shows as "0000" when it was never
        // stored; it is only displayed and is not sent with the profile.
        String userPhoneNumber = PreferenceManager.getDefaultSharedPreferences(this).getString("shared_preferances_user_phone_number", "0000");
        profileContainer = findViewById(R.id.profile_container);
        emptyView = findViewById(R.id.profile_empty_string);

        initDatePickers();

        phoneNumberText.setText("" + userPhoneNumber);
        progressBar = findViewById(R.id.prodile_progressBar);
        sendButton = findViewById(R.id.profile_send_id);
        firstNameField = findViewById(R.id.text_namew);
        lastNameField = findViewById(R.id.text_last_namew);
        countryField = findViewById(R.id.profile_text_country);
        emailField = findViewById(R.id.text_email);


        provinceField = findViewById(R.id.profile_text_provincew);
        cityField = findViewById(R.id.profile_text_cityw);

        gender = "آقا";

        genderSpinner = findViewById(R.id.profile_gender);
        // Item order matters: loadProfile selects index 0 or 1 to match a server title to these
        // entries.
        List<String> genderList = new ArrayList<>();
        genderList.add("آقای");
        genderList.add("خانم");
        ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, genderList);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        genderSpinner.setAdapter(dataAdapter);

        disposables = new CompositeDisposable();
        // ProfilePresenter throws IllegalArgumentException unless its second argument implements
        // ProfileCallback, which this activity does.
        presenter = new ProfilePresenter(this, this);


    }

    private void initDatePickers() {


        dayPicker = findViewById(R.id.custom_date_picker_day);
        monthPicker = findViewById(R.id.custom_date_picker_month);
        yearPicker = findViewById(R.id.custom_date_picker_year);


        // Ranges are day 1..31, month 1..12 and year 1320..1390, defaulting to 1365/1/1 until a
        // loaded birthday replaces them.
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);

        yearPicker.setMinValue(1320);
        yearPicker.setMaxValue(1390);

        dayPicker.setValue(1);
        monthPicker.setValue(1);
        yearPicker.setValue(1365);


        // With wrapping off, scrolling stops at the ends, and setValue clamps an out-of-range
        // value to the min or max instead of wrapping it; this affects the server values set in
        // populateDatePicker.
        dayPicker.setWrapSelectorWheel(false);
        monthPicker.setWrapSelectorWheel(false);
        yearPicker.setWrapSelectorWheel(false);


    }

    /**
     * Builds a year/month/day string from the JalaliCalendar fields. The month goes in as month -
     * 1 and is read back with + 1, following the zero-based Calendar.MONTH convention. The parts
     * are joined with '/' and are not zero-padded.
     */
    private String convertShamsiToGregorian(int year, int month, int day) {


        JalaliCalendar jalaliCalendar = new JalaliCalendar(year, month - 1, day);


        String date = "" + jalaliCalendar.get(Calendar.YEAR);
        date += "/" + (jalaliCalendar.get(Calendar.MONTH) + 1);
        date += "/" + jalaliCalendar.get(Calendar.DAY_OF_MONTH);
        Log.d("ProfileActivity", "convertShamsiToJeorjian: date " + date);

        return date;
    }


    private String getSelectedDate() {
        // Reads the three pickers' current values; the result always contains two slashes, so it
        // is never empty.
        return convertShamsiToGregorian(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }


    private void setupListeners() {

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the empty view starts a fresh ProfileActivity and finishes this one,
                // which runs the reachability check and the load again.
                startActivity(new Intent(ProfileActivity.this, ProfileActivity.class));
                ProfileActivity.this.finish();
            }
        });


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bar is shown at once; the fields are read and the request is built in a task
                // posted 50 ms later, after this click handler has returned.
                progressBar.setVisibility(View.VISIBLE);


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        String firstName = firstNameField.getText().toString().trim();
                        String lastName = lastNameField.getText().toString().trim();
                        String email = emailField.getText().toString().trim();
                        String country = countryField.getText().toString().trim();
                        String state = provinceField.getText().toString().trim();
                        String city = cityField.getText().toString().trim();
                        Log.d("ProfileActivity", "run: gender : " + gender);

                        updateProfile(firstName, lastName, email, country, state, city, gender, getSelectedDate());
                    }
                }, 50);

            }
        });

        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                // gender holds the selected entry's text exactly as shown, and that text is what
                // updateProfile sends.
                gender = parent.getItemAtPosition(position).toString();

                gender.contains("آقا");

                Log.d("ProfileActivity", "onItemSelected: gender " + gender);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadProfile() {


        String deviceId = AppUtils.getDeviceId(this);
        String apiToken = AppUtils.getSignInToken(this);

        // Runs on io and delivers to the main thread; the Disposable goes into disposables, so
        // onDestroy can cancel an unfinished fetch.
        profileService.getProfile(deviceId, apiToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfileResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ProfileResponse profileResponse) {
                Log.d("ProfileActivity", "onNext: called");

                // Only status 1 fills the form, and only from the first profile in the list. Any
                // other status or an empty list leaves the form as initialised, and the bar is
                // hidden when the stream completes.
                if (profileResponse.getStatus() == 1) {
                    Log.d("ProfileActivity", "onNext: successfull");

                    if (profileResponse.getProfiles() != null && profileResponse.getProfiles().size() > 0) {

                        firstNameField.setText(profileResponse.getProfiles().get(0).getFirstName());
                        lastNameField.setText(profileResponse.getProfiles().get(0).getLastName());

                        // When the email equals this fixed address, compared ignoring case, the
                        // email field is left empty.
                        if (!profileResponse.getProfiles().get(0).getEmail().equalsIgnoreCase("api@service.example")) {
                            emailField.setText(profileResponse.getProfiles().get(0).getEmail());
                        }

                        // populateDatePicker can throw ArrayIndexOutOfBoundsException when the
                        // date has fewer than three parts; this catch keeps that from stopping the
                        // rest of the form fill.
                        try {
                            populateDatePicker(profileResponse.getProfiles().get(0).getBirthday());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        countryField.setText(profileResponse.getProfiles().get(0).getCountry());
                        provinceField.setText(profileResponse.getProfiles().get(0).getState());
                        cityField.setText(profileResponse.getProfiles().get(0).getCity());


                        String profileGender = profileResponse.getProfiles().get(0).getTitle();

                        // The title chooses spinner index 0 or 1 by substring; a null or unmatched
                        // title keeps the current selection.
                        if (profileGender != null && profileGender.contains("اقا")) {
                            genderSpinner.setSelection(0);
                        } else if (profileGender != null && profileGender.contains("خانم")) {
                            genderSpinner.setSelection(1);
                        }

                    }

                }

            }

            @Override
            public void onError(Throwable e) {
                Log.e("ProfileActivity", "onError: can't get profile data ", e);
                // When the fetch fails, the form is replaced by the empty view, whose tap retries.
                showEmptyPage();
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);

            }
        });


    }

    /**
     * Accepts dates split by '-' or '/' in year, month, day order, so "1365-07-15" sets 1365, 7
     * and 15. Number format errors are logged here, and values outside a picker's range are
     * clamped by the picker.
     */
    private void populateDatePicker(String date) {

        if (date == null) return;

        Log.d("ProfileActivity", "populateDatePicker: called , date : " + date);
        String[] dates;
        if (date.contains("-")) {
            dates = date.split("-");
        } else if (date.contains("/")) {
            dates = date.split("/");
        } else {
            Log.d("ProfileActivity", "populateDatePicker: coudn't fnd appropriate date");
            return;
        }

        try {
            yearPicker.setValue(Integer.parseInt(dates[0]));
            monthPicker.setValue(Integer.parseInt(dates[1]));
            dayPicker.setValue(Integer.parseInt(dates[2]));

        } catch (NumberFormatException exception) {
            Log.e("ProfileActivity", "populateDatePicker: can't parse date string ", exception);
            exception.printStackTrace();
        }

    }

    /**
     * Called from the task posted by the send button. An empty birthday shows a snackbar and sends
     * nothing. The save stream's Disposable replaces profileSubscription, so onPause can cancel
     * it.
     */
    private void updateProfile(String firstName, String lastName, String email, String country, String state, String city, String gender, String birthday) {

        String deviceId = AppUtils.getDeviceId(this);
        String apiToken = AppUtils.getSignInToken(this);

        boolean validEmail = isValidEmail(email);


        if (birthday.length() == 0) {
            ToastHelper.showSnackbar(this, getCurrentFocus(), "لطفا تاریخ تولد خود را وارد کنید");
            return;
        }


        profileService.saveProfile(deviceId, apiToken, firstName, lastName, email, country, state, city, gender, birthday).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfileResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                profileSubscription = d;
            }

            @Override
            public void onNext(ProfileResponse profileResponse) {

                progressBar.setVisibility(View.GONE);
                Log.d("ProfileActivity", "onNext: called");

                // Status 1 confirms the update and finishes the screen 800 ms later, giving the
                // snackbar time to show. Status -2 gets its own snackbar, and any other status is
                // only logged.
                if (profileResponse.getStatus() == 1) {
                    Log.d("ProfileActivity", "onNext: successfully updated profile");
                    ToastHelper.showSnackbar(ProfileActivity.this, getCurrentFocus(), "اطلاعات به روز شد");

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProfileActivity.this.finish();

                        }
                    }, 800);


                } else {
                    Log.e("ProfileActivity", "onNext: problem updating profile");

                    Log.e("ProfileActivity", "onNext: error : " + profileResponse.getStatus());

                    if (profileResponse.getStatus() == -2) {
                        ToastHelper.showSnackbar(ProfileActivity.this, getCurrentFocus(), "لطفا موارد خواسته شده را به دقت و کامل کامل نمایید");


                    }

                }
            }

            @Override
            public void onError(Throwable e) {

                // A network or parsing failure hides the bar and shows a generic failure snackbar;
                // the form stays filled for another try.
                progressBar.setVisibility(View.GONE);
                Log.e("ProfileActivity", "onError: can't update profile ", e);
                ToastHelper.showSnackbar(ProfileActivity.this, getCurrentFocus(), "مشکل در ارسال اطلاعات");

            }

            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    private boolean isValidEmail(String email) {

        Matcher matcher = EMAIL_PATTERN.matcher(email);
        return matcher.find();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the save request is cancelled on pause; the fetches held in disposables keep
        // running until onDestroy.
        if (profileSubscription != null) profileSubscription.dispose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the reachability check and the profile fetch if they are still running, so their
        // callbacks do not touch the views of a destroyed activity.
        disposables.dispose();
    }
}
