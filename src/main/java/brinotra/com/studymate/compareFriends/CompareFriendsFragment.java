/*
 * Draws a bar chart of the user's study time for one subject beside each friend's, for the period
 * chosen in the spinner. bindViewModel subscribes to mSource's UI model for the subject id on each
 * resume and on each spinner selection. updateView turns each result into an error, no-network,
 * empty or chart page. When the local data is empty it checks reachability once, fetches remote
 * records through mReportRepository and re-subscribes at most once. Every view-model and remote
 * subscription is added to mDisposables, which onDestroy disposes.
 */
package brinotra.com.studymate.compareFriends;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.BaseFragment;
import brinotra.com.studymate.report.ReportViewModel;
import brinotra.com.studymate.utilsIO.ConnectivityUtils;
import brinotra.com.studymate.views.AnimatorHelper;
import brinotra.com.studymate.views.ViewAnimatorHelper;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import unnamed.StudyRecord;

public class CompareFriendsFragment extends BaseFragment {
    /*
        --- this fragment get compare data from CompareFriendsViewModel (studyRecord provider)
    ---
     */
    private static final String ARG_COLOR = "CompareActivity_EXTRA_COLOR";
    /**
     * Subject used when the arguments hold none.
     */
    private static final String ARG_DEFAULT_VALUE = "عمومی";
    private static final String ARG_DEFAULT_VALUE_COLOR = "lite";
    private static final String ARG_SUBJECT = "CompareActivity_EXTRA_SUBJECT";
    private static final String ARG_SUBJECT_ID = "CompareActivity_EXTRA_SUBJECT_ID";
    private static final String ARG_PERIOD = "CompareActivity_EXTRA_PERIOD";
    private static final int ARG_DEFAULT_VALUE_ID = 0;
    private static final int ARG_DEFAULT_VALUE_PERIOD = 1;
    private static final String TAG = "MyCompareFriendsFragme";

    private BarChart mChart;
    private ProgressBar mProgressBar;
    private View mNoDataView;
    private View mNoNetworkView;
    private ConstraintLayout mMainContainer;
    private Spinner mPeriodSpinner;
    private TextView mTitle;

    private CompareFriendsViewModelApi mSource;
    /**
     * Counts remote fetch results; once it reaches 2, a remote result no longer re-subscribes to
     * the view model.
     */
    private double mRetryCount = 0;
    private ReportViewModel mReportRepository;

    private String mColor;
    private int mSubjectId;
    private String mSubject;
    private CompositeDisposable mDisposables;
    private List<String> mSpinnerItems;
    /**
     * Starts at THIS_WEEK, the period of spinner position 0.
     */
    Period mPeriod = Period.THIS_WEEK;
    /**
     * Cleared on the first local-empty result, so the reachability check runs at most once per
     * fragment instance.
     */
    private boolean mShouldCheckNetwork = true;

    public static CompareFriendsFragment newInstance(String subject, String color, int subjectId,
                                                     int period) {
        CompareFriendsFragment fragment = new CompareFriendsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COLOR, color);
        args.putString(ARG_SUBJECT, subject);
        args.putInt(ARG_PERIOD, period);
        args.putInt(ARG_SUBJECT_ID, subjectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getString with a default also returns the default when the stored value is
            // null, so a null color or subject from the activity becomes "lite" or the default
            // subject.
            mColor = getArguments().getString(ARG_COLOR, ARG_DEFAULT_VALUE_COLOR);
            mSubject = getArguments().getString(ARG_SUBJECT, ARG_DEFAULT_VALUE);
            getArguments().getInt(ARG_PERIOD, ARG_DEFAULT_VALUE_PERIOD);
            mSubjectId = getArguments().getInt(ARG_SUBJECT_ID, ARG_DEFAULT_VALUE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compare_friends, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "---------------//-------------- onResume: called");
        // Subscribes again on every resume; onPause disposes nothing, so each subscription lasts
        // until onDestroy.
        bindViewModel();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: called");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: called");
        unbindViewModel();
    }

    @Override
    public void bindViews(View v) {
        Log.d(TAG, "initViewAndFields: called");
        mMainContainer = v.findViewById(R.id.fragment_compair_friends_main_container);
        mTitle = v.findViewById(R.id.fragment_compair_friends_title);
        mTitle.setText(getSubject());
        mChart = v.findViewById(R.id.fragment_compair_friends_chart);
        mProgressBar = v.findViewById(R.id.fragment_compair_friends_progress);
        mPeriodSpinner = v.findViewById(R.id.fragment_compair_friends_list);
        mNoDataView = v.findViewById(R.id.fragment_compair_friends_no_data);
        mNoNetworkView = v.findViewById(R.id.fragment_compair_friends_no_network);
        // bindViewModel and unbindViewModel use mSource and mDisposables, which are created only
        // in this method.
        mReportRepository = new ReportViewModel(getContext());
        mSpinnerItems = new ArrayList<>();
        showProgress();
        mDisposables = new CompositeDisposable();

        mSource = new CompareFriendsViewModel(getContext());
    }

    private String getSubject() {
        return mSubject;
    }


    @Override
    public void setupAdapter() {
        super.setupAdapter();
        // Labels are added in the order the listener's positions 0 to 3 expect: THIS_WEEK,
        // LAST_WEEK, MONTH, DAILY.
        mSpinnerItems.add("این هفته");
        mSpinnerItems.add("هفته قبل");
        mSpinnerItems.add("این ماه");
        mSpinnerItems.add("امروز");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, mSpinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPeriodSpinner.setAdapter(adapter);

    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        mPeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the label order from setupAdapter; any other position keeps the
                // previous period but still re-subscribes.
                switch (position) {
                    case 0:
                        mPeriod = Period.THIS_WEEK;
                        break;
                    case 1:
                        mPeriod = Period.LAST_WEEK;
                        break;
                    case 2:
                        mPeriod = Period.MONTH;
                        break;
                    case 3:
                        mPeriod = Period.DAILY;
                        break;
                    default:
                        break;
                }
                bindViewModel();
                // Results are posted through the main-thread scheduler, so they arrive after this
                // handler returns, and their hideProgress comes after this showProgress.
                showProgress();

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void showProgress() {
        Log.d(TAG, "showProgress: called");
        // Any failure from the animation helper is printed and ignored.
        try {
            ViewAnimatorHelper.showView(getContext(), mProgressBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        Log.d(TAG, "hideProgress: called");
        try {
            ViewAnimatorHelper.fadeOutAndHide(getContext(), mProgressBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViewModel() {
        Log.d(TAG, "bindViewModel: called");
        // The work runs on the io scheduler and results come back on the main thread, where the
        // views are touched.
        mSource.getUiModel(mSubjectId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CompareFriendsUiModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in the composite so that onDestroy can cancel it.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(CompareFriendsUiModel ui) {
                        Log.d(TAG, "onNext: called");
                        // updateView failures are logged and swallowed so that hideProgress still
                        // runs.
                        try {
                            updateView(ui);
                        } catch (Exception e) {
                            Log.e(TAG, "onNext: can't update view ", e);
                            e.printStackTrace();
                        }
                        hideProgress();

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: called", e);
                        hideProgress();
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                    }
                });
    }


    private void handleError(Throwable e) {
        Log.d(TAG, "handleErrors: called " + e.toString());
    }

    private void unbindViewModel() {
        Log.d(TAG, "unBindViewModel: called");
        // A disposed CompositeDisposable also disposes anything added to it later, so a
        // subscription made after this point is cancelled at once.
        mDisposables.dispose();
    }

    private void setupNoNetworkPage() {
        Log.d(TAG, "setupNoNetworkPage: called");
        AnimatorHelper.showView(getContext(), mNoNetworkView);
        AnimatorHelper.hideView(getContext(), mChart);
    }

    private void setupErrorPage(String message) {
        Log.d(TAG, "setupErrorPage: called");
    }

    private void setupEmptyPage() {
        Log.d(TAG, "setupEmptyPage: called");
        AnimatorHelper.showView(getContext(), mNoDataView);
        AnimatorHelper.hideView(getContext(), mChart);
    }

    private void updateView(CompareFriendsUiModel ui) {
        Log.d(TAG, "updateView: called");
        // Checks run in a fixed order: the friends error first, then the loaded flag, which shows
        // the no-network page, then empty data; the chart is drawn only when none of them holds.
        if (ui.isFriendsError()) {
            setupErrorPage(ui.getMessage());
        } else if (ui.isLoaded()) {
            setupNoNetworkPage();
        } else if (ui.isEmpty()) {
            // Empty local data may lead to a remote fetch; otherwise the empty page is shown.
            if (ui.isLocalEmpty()) {
                fetchIfConnected(ui);
            } else {
                setupEmptyPage();
            }
        } else {
            ViewAnimatorHelper.showView(getContext(), mChart);
            ViewAnimatorHelper.fadeOutAndHide(getContext(), mNoDataView);
            ViewAnimatorHelper.fadeOutAndHide(getContext(), mNoNetworkView);
            Log.d(TAG, "updateView: called with full data");
            Log.d(TAG, "updateView: data size " + ui.getFriendsRecord().getData().size());
            // The user's total minutes for the selected period go into the chart together with the
            // friends' rows.
            setupChart(ui.getFriendsRecord().getData(), getCountForPeriod(ui));
        }
    }

    private void fetchIfConnected(CompareFriendsUiModel ui) {
        if (!mShouldCheckNetwork) {
            setupEmptyPage();
            return;
        }
        // Cleared before the check starts, so a second local-empty result that arrives meanwhile
        // goes straight to the empty page.
        mShouldCheckNetwork = false;
        ConnectivityUtils.isGoogleReachable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<Boolean, Throwable>() {
                    @Override
                    public void accept(Boolean aBoolean, Throwable throwable) {
                        // the value is null when the check failed with an error
                        if (aBoolean != null && aBoolean) {
                            fetchRemoteDataRecords();
                        } else {
                            setupEmptyPage();
                        }
                    }
                });
    }

    private void fetchRemoteDataRecords() {
        Log.d(TAG, "fetchRemoteDataRecords: called");
        mReportRepository.getRemoteStudyRecords(mSubjectId, mSubject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<StudyRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(List<StudyRecord> studyRecords) {
                        Log.d(TAG, "onNext: fetchRemoteDataRecords called");
                        // The empty page is shown first; the re-subscription below replaces it
                        // with the chart if mSource now returns data.
                        setupEmptyPage();
                        mRetryCount++;
                        // On the first result the count goes from 0 to 1, which is below 2, so the
                        // view model is read again; a second result makes it 2 and stops the
                        // re-reads.
                        if (mRetryCount < 2) {
                            bindViewModel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError:fetchRemoteDataRecords  called", e);
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: called");
                    }
                });

    }

    /**
     * Picks the ui list for the current period and sums its minutes; DAILY sums only the records
     * after the cutoff used in sumTodayRecords, and CUSTOM gives 0.
     */
    private int getCountForPeriod(CompareFriendsUiModel ui) {
        switch (mPeriod) {
            case THIS_WEEK:
                return sumAllRecords(ui.getTodayStudies());
            case LAST_WEEK:
                return sumAllRecords(ui.getWeeklyStudies());
            case MONTH:
                return sumAllRecords(ui.getMonthlyStudies());
            case DAILY:
                return sumTodayRecords(ui.getTodayStudies());
            default:
                break;
        }
        return 0;
    }

    private int sumAllRecords(List<StudyRecord> allStudies) {
        int count = 0;
        for (StudyRecord record : allStudies) {
            count += record.getMinutes();
        }
        return count;
    }

    private int sumTodayRecords(List<StudyRecord> allStudies) {
        // The cutoff is yesterday at 23:59 with the current seconds and milliseconds kept, e.g. at
        // 14:30:12 it is yesterday 23:59:12; after() is strict, so a record at exactly the cutoff
        // is left out.
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DATE, -1);
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        int count = 0;
        for (StudyRecord record : allStudies) {
            if (record.getDate().after(today.getTime())) {
                count += record.getMinutes();
            }
        }
        return count;
    }

    private void setupChart(List<Map<String, String>> data, int totalCount) {
        Log.d(TAG, "setupChart: called");
        // The user's bar sits at x 1 and shows whole hours, because integer division truncates:
        // 125 minutes gives 2.
        BarEntry current = new BarEntry(1, totalCount / 60);
        List<BarEntry> current_entry = new ArrayList<>();
        current_entry.add(current);
        BarDataSet set1 = new BarDataSet(current_entry, getString(R.string.me));
        set1.setValueTextSize(12f);
        BarData datas = new BarData();
        set1.setColor(getChartColor(1));
        datas.addDataSet(set1);
        // Friend bars take x 2, 3 and so on in data order; counter grows only for rows that have
        // both friend_id and friend_name, so skipped rows leave no gap.
        int counter = 2;
        for (Map<String, String> item : data) {
            if (item.containsKey("friend_id") && item.containsKey("friend_name")) {
                datas.addDataSet(createDataSet(counter, item));
                counter++;
            }
        }
        // Each bar is its own data set, so the legend gets one label and one color per person.
        mChart.setData(datas);
        mChart.animateY(getResources().getInteger(R.integer.chart_animation_duration_x));
        mChart.getAxisRight().setDrawLabels(false);
        mChart.getDescription().setEnabled(false);
        mChart.setFitBars(false);
        mChart.setClickable(false);
        mChart.setContentDescription("");
        mChart.getXAxis().setGranularity(1f);
        mChart.invalidate();
    }

    private BarDataSet createDataSet(int counter, Map<String, String> item) {
        List<BarEntry> entries = new ArrayList<>();
        entries.add(createEntry(counter, item));
        BarDataSet set1 = new BarDataSet(entries, item.get("friend_name"));
        set1.setValueTextSize(12f);
        set1.setColor(getChartColor(counter));
        return set1;
    }

    private int getChartColor(int position) {
        String[] colors = getContext().getResources().getStringArray(R.array.chart_colors);
        // Position 1 uses the first entry, so chart_colors needs at least one entry per bar, the
        // user's plus each friend's; Color.parseColor throws on a malformed entry.
        String hex = colors[position - 1];
        return Color.parseColor(hex);
    }

    private BarEntry createEntry(int position, Map<String, String> item) {
        BarEntry entry;
        // The friend's value is read from the field for the current period; CUSTOM and any other
        // value use in_week.
        switch (mPeriod) {
            case CUSTOM:
                entry = new BarEntry(position, parseNumber(item.get("in_week")));
                break;
            case THIS_WEEK:
                entry = new BarEntry(position, parseNumber(item.get("in_week")));
                break;
            case LAST_WEEK:
                entry = new BarEntry(position, parseNumber(item.get("in_lastweek")));
                break;
            case MONTH:
                entry = new BarEntry(position, parseNumber(item.get("in_month")));
                break;
            case DAILY:
                entry = new BarEntry(position, parseNumber(item.get("in_today")));
                break;

            default:
                entry = new BarEntry(position, parseNumber(item.get("in_week")));
                break;
        }
        return entry;
    }

    private float parseNumber(String s) {
        try {
            // Integer.parseInt throws NumberFormatException for null, so a missing key gives 0, as
            // does a decimal such as "12.5".
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            Log.e(TAG, "convertStringToNumber: can't convert string to number ", e);
            return 0;
        }
    }

    enum Period {MONTH, LAST_WEEK, THIS_WEEK, DAILY, CUSTOM}
}
