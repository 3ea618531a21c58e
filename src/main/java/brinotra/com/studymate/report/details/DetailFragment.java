package brinotra.com.studymate.report.details;

import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.BaseFragment;
import brinotra.com.studymate.fragments.ReportFragment.PeriodType;
import brinotra.com.studymate.views.ViewAnimatorHelper;

import unnamed.AndroidSchedulers;
import unnamed.CompositeDisposable;
import unnamed.Disposable;
import unnamed.Observer;
import unnamed.Schedulers;

public class DetailFragment extends BaseFragment {
    private ReportDetailsSource repository;
    private CompositeDisposable disposables;
    private DetailAdapter adapter;

    private View emptyView;
    private View headerContainer;
    private ConstraintLayout container;
    private RecyclerView recyclerView;
    private LayoutAnimationController layoutAnimation;
    private TextView titleView;
    private String subject;
    private String color;
    private int subjectId;

    private PeriodType periodType;

    public static DetailFragment newInstance(String subject, String color, int subjectId, int period) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putString("CompareActivity_EXTRA_COLOR", color);
        args.putString("CompareActivity_EXTRA_SUBJECT", subject);
        args.putInt("CompareActivity_EXTRA_PERIOD", period);
        args.putInt("CompareActivity_EXTRA_SUBJECT_ID", subjectId);
        fragment.b(args);
        return fragment;
    }

    @Override
    public void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
        if (c() != null) {
            color = c().getString("CompareActivity_EXTRA_COLOR", "lite");
            subject = c().getString("CompareActivity_EXTRA_SUBJECT", "عمومی");
            int tPeriod = c().getInt("CompareActivity_EXTRA_PERIOD", 1);
            subjectId = c().getInt("CompareActivity_EXTRA_SUBJECT_ID", 0);
            if (tPeriod == 1) {
                periodType = PeriodType.WEEKLY;
            } else if (tPeriod == 2) {
                periodType = PeriodType.MONTHLY;
            } else if (tPeriod == 3) {
                periodType = PeriodType.TODAY;
            } else {
                periodType = PeriodType.CUSTOM;
            }
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void m() {
        super.m();
        Log.d("DetailFragment", "------------------------ onResume: called");
        subscribeToReport();
    }

    @Override
    public void n() {
        super.n();
        Log.d("DetailFragment", "onPause: called");
        unsubscribeFromReport();
    }

    @Override
    public void q() {
        super.q();
        Log.d("DetailFragment", "onDestroy: called");
    }


    @Override
    public void bindViews(View view) {
        Log.d("DetailFragment", "initViewAndFields: called");
        container = view.findViewById(R.id.fragment_details_main_container);
        recyclerView = view.findViewById(R.id.fragment_details_recycler_view);
        titleView = view.findViewById(R.id.fragment_details_title);
        emptyView = view.findViewById(R.id.fragment_details_empty_string);
        headerContainer = view.findViewById(R.id.fragment_details_header_container);
        repository = new ReportDetailsRepository(e());
        disposables = new CompositeDisposable();
        titleView.setText(subject);
    }

    @Override
    public void setupListeners() {
        Log.d("DetailFragment", "setListeners: called");
    }

    @Override
    public void setupChart() {
        adapter = new DetailAdapter(e());
        recyclerView.setLayoutManager(new LinearLayoutManager(e()));
        recyclerView.setAdapter(adapter);
    }


    private void subscribeToReport() {
        Log.d("DetailFragment", "bindViewModel: called");
        repository.getDetails(subjectId, getPeriodType()).b(Schedulers.b())
                .a(AndroidSchedulers.a())
                .a(new Observer<DetailReport>() {
                    @Override
                    public void a(Disposable d) {
                        disposables.a(d);
                    }

                    @Override
                    public void a(DetailReport detailReport) {
                        Log.d("DetailFragment", "bindViewModel onNext: called");
                        updateView(detailReport);
                    }

                    @Override
                    public void a(Throwable e) {
                        Log.e("DetailFragment", "onError: called", e);
                    }

                    @Override
                    public void a() {

                    }
                });
    }


    private void unsubscribeFromReport() {
        Log.d("DetailFragment", "unBindViewModel: called");
    }


    private int getPeriodType() {
        if (periodType == PeriodType.WEEKLY) {
            return 1;
        } else if (periodType == PeriodType.MONTHLY) {
            return 2;
        } else if (periodType == PeriodType.TODAY) {
            return 3;
        }
        return 1;
    }

    private void updateView(DetailReport detailReport) {
        Log.d("DetailFragment", "updateView: called");
        if (detailReport != null && detailReport.isEmpty()) {
            showEmptyPage();
        } else {
            Log.d("DetailFragment", "updateView: fool study list");
            adapter.setStudies(detailReport.getStudies());
            showAnimatedList();
        }
    }


    private void showAnimatedList() {
        layoutAnimation = AnimationUtils.loadLayoutAnimation(e(), R.anim.layout_animator_scale_out);
        recyclerView.setLayoutAnimation(layoutAnimation);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scheduleLayoutAnimation();
            }
        });
        adapter.c();
    }

    private void showEmptyPage() {
        Log.d("DetailFragment", "setupEmptyPage: called");
        try {
            ViewAnimatorHelper.fadeOutAndHide(e(), recyclerView);
            ViewAnimatorHelper.fadeOutAndHide(e(), headerContainer);
            ViewAnimatorHelper.showView(e(), emptyView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
