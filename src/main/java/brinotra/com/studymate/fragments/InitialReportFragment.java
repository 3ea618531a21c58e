/*
 * Shows a report screen: it inflates its layout and binds a time label, a subject label, a
 * container and a bar chart into public fields that subclasses fill in. The return button closes
 * the hosting activity. onResume and onPause forward to hooks that are empty here, which is where
 * subclasses load and release the report.
 */
package brinotra.com.studymate.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import brinotra.com.studymate.R;

public class InitialReportFragment extends BaseFragment {
    /**
     * These are left public and are not filled in here; the report hooks are expected to populate
     * them.
     */
    public TextView completeReportTime;
    public View mainContainer;
    public TextView subjectText;
    public BarChart diagramChart;

    //views
    TextView returnButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_initial_reoprt, container, false);
    }

    @Override
    public void bindViews(View currentView) {
        completeReportTime = currentView.findViewById(R.id.customTypeFaceinitial_report_complete_report_time);
        returnButton = currentView.findViewById(R.id.initial_report_return_button);
        mainContainer = currentView.findViewById(R.id.initial_report_main_container);
        subjectText = currentView.findViewById(R.id.initial_report_subject);
        // Found through the chart's placeholder id, which in this layout is itself a BarChart.
        diagramChart = currentView.findViewById(R.id.initial_report_diagram_place_holder);

    }

    @Override
    public void setupListeners() {
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity closes the whole report screen, not just this fragment.
                getActivity().finish();

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the superclass resume, on every return to the screen, not only the first
        // time.
        onReportResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        onReportPaused();
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onReportResumed() {
    }

    public void onReportPaused() {
    }


}
