/*
 * Shows a dialog listing themes through a ThemeAdapter, relays the picked theme to an
 * OnThemeSelectedListener, then closes the dialog. Each call to show builds a fresh layout,
 * adapter and ThemeDialog. The dismiss listener drops the adapter and RecyclerView references when
 * the dialog closes. onThemeSelected dismisses the dialog created in show, so show must have run
 * first.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import brinotra.com.studymate.R;

public class ThemePicker implements ThemeAdapter.OnThemeSelectedListener {

    private RecyclerView recyclerView;
    private ThemeAdapter themeAdapter;
    Context context;
    private ThemeDialog dialog;
    OnThemeSelectedListener listener;

    public ThemePicker(Context context, OnThemeSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The caller is notified while the dialog is still showing; dismissing then fires the dismiss
     * listener set in show.
     */
    @Override
    public void onThemeSelected(String theme) {
        listener.onThemeSelected(theme);
        dialog.dismiss();
    }

    public interface OnThemeSelectedListener {
        void onThemeSelected(String theme);
    }

    public void show() {

        // Inflated with a null root because setContentView gives the dialog this view as its
        // content.
        View dialogLayout =
                LayoutInflater.from(context)
                        .inflate(R.layout.dialog_theme_view, null, false);

        this.recyclerView = dialogLayout.findViewById(R.id.dialog_theme_view_recycler_view);

        this.themeAdapter = new ThemeAdapter(context, this, recyclerView);

        this.dialog = new ThemeDialog(context, R.style.CustomDialog);
        dialog.setContentView(dialogLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(themeAdapter);

        dialog.show();


        // Clears the adapter and list references once the dialog closes; the dialog field itself
        // is kept.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                themeAdapter = null;
                recyclerView = null;
            }
        });
    }
}
