package brinotra.com.studymate.fragments;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.i;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brinotra.com.studymate.R;
import brinotra.com.studymate.views.ThemeHelper;

/**
 * A base fragment with a template view setup. Subclasses override the empty hooks, which are
 * called in a fixed order after the view is created.
 */
public class BaseFragment extends i {

    ConstraintLayout backgroundLayout;
    String backgroundName;

    @Override
    public void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
        c();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        // Views must be bound before the later hooks, which use the bound fields.
        bindViews(view);
        setupToolbar();
        setupAdapter();
        setupChart();
        setupListeners();
        // The background goes on after the listeners and before the title update, in the fixed
        // hook order.
        applyBackground();
        updateTitle();
        setupMenu();
        setupTabs();
        setupFooter();
    }

    public void bindViews(View view) {

    }

    public void setupToolbar() {

    }

    public void setupAdapter() {

    }

    public void setupChart() {

    }

    public void setupListeners() {

    }

    /**
     * Does nothing unless both a background name and a layout are set. A drawable lookup that
     * fails is logged rather than thrown.
     */
    public void applyBackground() {

        if (backgroundName == null) return;
        if (backgroundName.length() == 0) return;
        if (backgroundLayout == null) return;

        try {
            backgroundLayout.setBackground(ThemeHelper.getThemeDrawable(e(), backgroundName));
        } catch (Exception ex) {
            Log.e("BaseFragment", "setBackground: can't assing drawable background", ex);
            ex.printStackTrace();
        }
    }

    public void updateTitle() {

    }

    public void setupMenu() {

    }

    public void setupTabs() {

    }

    public void setupFooter() {

    }

}
