/*
 * Lists the theme names from the themes string array resource in a RecyclerView, each with a name
 * label and a background chosen by that name, and passes the tapped name to the listener. The list
 * is loaded once in the constructor and stays fixed afterwards.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import brinotra.com.studymate.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    Context context;

    OnThemeSelectedListener listener;
    RecyclerView recyclerView;
    List<String> themes = new ArrayList<>();


    /**
     * listener is called on every tap without a null check, so it must not be null.
     */
    public ThemeAdapter(Context context, OnThemeSelectedListener listener, RecyclerView recyclerView) {
        this.context = context;
        this.listener = listener;
        this.recyclerView = recyclerView;
        themes = loadThemes();

    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_theme_recycler_item_view, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        if (themes.size() > 0) {
            holder.title.setText(themes.get(position));
            holder.image.setBackground(getThemeDrawable(themes.get(position)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the tapped view's position at click time instead of using the bound
                    // position, so the name matches the item's current place in the list.
                    int position = recyclerView.getChildAdapterPosition(view);
                    listener.onThemeSelected(themes.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    private Drawable getThemeDrawable(String currentTheme) {
        // Three exact theme names get their own drawable; any other string falls back to the same
        // drawable as the second case.
        switch (currentTheme) {
            case "\u062a\u06cc\u0631\u0647":
                return context.getResources().getDrawable(R.drawable.theme_indicaor_image_black);
            case "\u0633\u0641\u06cc\u062f":
                return context.getResources().getDrawable(R.drawable.theme_indicaor_image_whte);
            case "\u0631\u0648\u0634\u0646":
                return context.getResources().getDrawable(R.drawable.theme_indicaor_image_lite);
            default:
                return context.getResources().getDrawable(R.drawable.theme_indicaor_image_whte);

        }
    }

    private List<String> loadThemes() {
        // Arrays.asList returns a fixed-size list backed by the resource array, so themes cannot
        // be added or removed later.
        return Arrays.asList(context.getResources().getStringArray(R.array.themes));
    }

    public class ThemeViewHolder  extends RecyclerView.ViewHolder {
        TextView title;
        FrameLayout image;

        public ThemeViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.dialog_theme_recycler_view_title);
            image = view.findViewById(R.id.dialog_theme_recycler_view_image);
        }
    }


    interface OnThemeSelectedListener {
        void onThemeSelected(String  theme);
    }
}
