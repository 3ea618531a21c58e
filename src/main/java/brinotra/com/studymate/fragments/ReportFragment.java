/*
 * Report screen built on BaseFragment. It inflates its own layout and relies on the base
 * onViewCreated order: bindViews finds the report views, setupListeners wires the four buttons,
 * and the background and title are then applied. The period and dataCount fields decide what
 * bindViewModel does. This runs on every resume and on each weekly or monthly tap: it calls the
 * weekly or monthly loader when there is data, and otherwise takes the empty-page path. The
 * loaders and the details and compare handlers have empty bodies here.
 */
package brinotra.com.studymate.fragments;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import java.util.List;

import brinotra.com.studymate.R;
import brinotra.com.studymate.views.ThemeHelper;
import unnamed.StudyRecord;

public class ReportFragment extends BaseFragment {

    /**
     * CUSTOM and TODAY always fall to the empty-page branch of bindViewModel, which handles only
     * WEEKLY and MONTHLY.
     */
    public enum PeriodType {
        WEEKLY, MONTHLY, CUSTOM, TODAY
    }

    public PeriodType period = PeriodType.WEEKLY;
    /**
     * Must be above zero for bindViewModel to load anything. At the default 0, every bind goes to
     * setupEmptyPage.
     */
    public int dataCount = 0;

    public ConstraintLayout mainContainer;
    public TextView subjectTitleText;
    public TextView studyAmountText;
    public Button detailsButton;
    public Button compareButton;
    public TextView weeklyButton;
    public TextView monthlyButton;

    public TextView weeklySeparator;
    public TextView monthlySeparator;

    public BarChart chart;

    /**
     * Neither field is set in this class. updateTitle and applyBackground read them during
     * onViewCreated, so they need values before the view is created.
     */
    public String title;
    public String reportBackgroundName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reprot, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("BaseReprotFragment", "onResume: called");
        // Binding here, rather than in onViewCreated, re-runs the period choice each time the
        // fragment returns to the foreground.
        bindViewModel();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("BaseReprotFragment", "onPause: called");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("BaseReprotFragment", "onStop: called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("BaseReprotFragment", "onDestroy: called");
        unbindViewModel();
    }

    @Override
    public void bindViews(View view) {

        // Each id must exist in fragment_reprot. A missing one leaves its field null, and
        // setupListeners, updateTitle or the tab handlers would then throw.
        mainContainer = view.findViewById(R.id.fragment_report_main_container);
        subjectTitleText = view.findViewById(R.id.fragment_report_subject_title);
        studyAmountText = view.findViewById(R.id.fragment_report_study_amount);
        detailsButton = view.findViewById(R.id.fragment_report_details_button);
        compareButton = view.findViewById(R.id.fragment_report_compare_button);
        weeklyButton = view.findViewById(R.id.fragment_report_weekly_button);
        monthlyButton = view.findViewById(R.id.fragment_report_monthly_button);
        weeklySeparator = view.findViewById(R.id.fragment_report_weekly_button_seperator);
        monthlySeparator = view.findViewById(R.id.fragment_report_monthly_button_seperator);
        chart = view.findViewById(R.id.fragment_report_chart);

    }

    @Override
    public void setupAdapter() {

    }

    @Override
    public void setupListeners() {

        // Each listener only forwards to a public method, so overriding that method changes the
        // click behaviour without touching the wiring.
        compareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompareClicked();
            }
        });

        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailsClicked();
            }
        });

        weeklyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWeeklyClicked();
            }
        });

        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMonthlyClicked();
            }
        });

    }

    @Override
    public void applyBackground() {

        if (reportBackgroundName == null) return;
        if (reportBackgroundName.length() == 0) return;

        try {
            // Targets mainContainer, which bindViews has already set by the time onViewCreated
            // reaches this hook.
            mainContainer.setBackground(ThemeHelper.getThemeDrawable(getContext(), reportBackgroundName));
        } catch (Exception ex) {
            Log.e("BaseReprotFragment", "setBackground: can't assing drawable background", ex);
            ex.printStackTrace();
        }

    }

    @Override
    public void updateTitle() {
        // When title was never set, setText(null) shows empty text.
        subjectTitleText.setText(title);
    }

    public void showEmptyPage() {

        Log.d("BaseReprotFragment", "setupUpEmptyPage: called");

    }

    private void bindViewModel() {

        Log.d("BaseReprotFragment", "bindViewModel: called");

        // For example, MONTHLY with dataCount 3 calls loadMonthlyData, while WEEKLY with dataCount
        // 0 goes to setupEmptyPage.
        if ((period == PeriodType.WEEKLY) && (dataCount > 0)) {

            Log.d("BaseReprotFragment", "bindViewModel: getting weekly data");
            loadWeeklyData();

        } else if ((period == PeriodType.MONTHLY) && (dataCount > 0)) {
            Log.d("BaseReprotFragment", "bindViewModel: getting monthly data");
            loadMonthlyData();

        } else {
            setupEmptyPage();
        }

    }

    public void loadWeeklyData()
    {

    }

    public void loadMonthlyData()
    {

    }

    public void unbindViewModel() {
        Log.d("BaseReprotFragment", "unBindViewModel: called");
    }

    private void setupEmptyPage() {

        Log.d("BaseReprotFragment", "setupEmtpyPage: called");

    }


    public void updateView(List<StudyRecord> items) {

        Log.d("BaseReprotFragment", "updateView: called");

    }

    public void onMonthlyClicked() {

        Log.d("BaseReprotFragment", "onMonthlyClicked: called");

        period = PeriodType.MONTHLY;

        // Only the selected tab's separator is shown. INVISIBLE keeps the other separator's space,
        // so the tabs do not shift.
        monthlySeparator.setVisibility(View.VISIBLE);
        weeklySeparator.setVisibility(View.INVISIBLE);

        bindViewModel();

    }

    public void onWeeklyClicked() {

        Log.d("BaseReprotFragment", "onWeeklyClicked: called");

        period = PeriodType.WEEKLY;

        monthlySeparator.setVisibility(View.INVISIBLE);
        weeklySeparator.setVisibility(View.VISIBLE);

        // Rebinds right away so the screen follows the new period without waiting for the next
        // resume.
        bindViewModel();

    }

    public void onDetailsClicked() {

    }

    public void onCompareClicked() {

    }

}
