/*
 * Base fragment that inflates a shared layout and, once the view exists, runs a fixed sequence of
 * overridable setup hooks, almost all with empty bodies here, so a subclass fills in only the
 * steps it needs. The one hook with a body, applyBackground, puts a themed drawable on
 * backgroundLayout when both that layout and backgroundName are set. Neither field is assigned in
 * this class.
 */
package brinotra.com.studymate.fragments;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brinotra.com.studymate.R;
import brinotra.com.studymate.views.ThemeHelper;

public class BaseFragment extends Fragment {

    ConstraintLayout backgroundLayout;
    String backgroundName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: bindViews runs first so that later hooks, such as applyBackground and
        // updateTitle in subclasses, find the views they touch already looked up.
        bindViews(view);
        setupToolbar();
        setupAdapter();
        setupChart();
        setupListeners();
        applyBackground();
        updateTitle();
        setupMenu();
        setupTabs();
        setupFooter();
    }

    /**
     * Hooks for subclasses: initialize and setupState run from their onCreate, setupViews when
     * they set up their views.
     */
    public void initialize() {

    }

    public void setupState(boolean enabled) {

    }

    public void setupViews() {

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

    public void applyBackground() {

        // Returns quietly when no name is set (null or empty) or no layout is bound, so a subclass
        // that never assigns these fields gets no background change and no error.
        if (backgroundName == null) return;
        if (backgroundName.length() == 0) return;
        if (backgroundLayout == null) return;

        // Any failure while resolving or setting the drawable is logged and swallowed. The old
        // background stays and the remaining setup hooks still run.
        try {
            backgroundLayout.setBackground(ThemeHelper.getThemeDrawable(getContext(), backgroundName));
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
