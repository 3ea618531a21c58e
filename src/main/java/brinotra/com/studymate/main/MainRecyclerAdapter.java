/*
 * Shows the main menu titles as coloured cards, each with an icon, and reports which card was
 * tapped to the object that created the adapter. The constructor requires that object to implement
 * ClickListener and throws otherwise. setData appends the titles and stores the available height,
 * and the caller then calls refresh so the list binds again. Each bind picks the card colour by
 * cycling through the color_names resource by position and picks the icon by matching the title.
 * When fewer than four titles are shown and a height is known, each card is sized to an equal
 * share of that height.
 */
package brinotra.com.studymate.main;

import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import brinotra.com.studymate.R;
import brinotra.com.studymate.views.FadeHelper;
import brinotra.com.studymate.views.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimationConfig;

public class MainRecyclerAdapter extends RecyclerView.Adapter<MainRecyclerAdapter.ItemViewHolder> {

    /**
     * Receives the tapped card's title together with the colour name that was applied to that
     * card, so the next screen can reuse the same colour.
     */
    interface ClickListener {
        void onItemSelected(String title, String color);
    }

    Context context;
    ClickListener listener;
    /**
     * setData only appends to this list, so a second call adds the new titles after the old ones.
     */
    List<String> items = new ArrayList<>();

    private final AnimationConfig cardTransform;
    /**
     * Colour names read once from resources; a card's position modulo the array length selects its
     * colour.
     */
    private final String[] colorNames;

    int counter = 0;

    /**
     * Height passed to setData; when it is zero or less, cards keep the height their layout gives
     * them.
     */
    private int containerHeight;

    /**
     * caller is typed as Object, so the listener contract is checked at run time and a
     * non-listener fails here instead of on the first tap.
     */
    public MainRecyclerAdapter(Context context, Object caller) {
        this.context = context;
        if (caller instanceof ClickListener) {
            listener = (ClickListener) caller;
        } else {
            throw new IllegalArgumentException("caller must implement " + ClickListener.class.getName());
        }
        colorNames = context.getResources().getStringArray(R.array.color_names);
        cardTransform = new AnimationConfig(4f)
                .setFactor(0.2f)
                .setOffset(50f);

    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // create a new view
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_main_recycler_first_item, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_main_recycler, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_main_recycler, parent, false);
        }
        return new ItemViewHolder(view);
    }


    private int lastPosition = 0;

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {

        if (items.size() == 0) {
            return;
        }
        // Sizing runs before the content is set, so a recycled holder gets the share for the
        // current item count.
        this.lastPosition = position;

        resizeItem(holder);

        holder.title.setText(items.get(position));
        setItemIcon(holder, items.get(position));

        // With five colour names, position 7 gets colorNames[2]; the name is returned so the click
        // callback passes on the same name that was applied to the card.
        final String color = applyCardColor(holder, colorNames[position % colorNames.length]);

        final String title = items.get(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The fade starts at once, and the callback waits 400 ms so the animation is
                    // visible first; new Handler() uses the looper of the thread handling the
                    // click, which is the UI thread.
                    FadeHelper.fadeIn(holder.itemView, 5f, 1320L);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onItemSelected(title, color);
                        }
                    }, 400);

                }
            }
        });
    }

    /**
     * Compares the title case-insensitively with the localized menu strings; a title that matches
     * none of them leaves whatever icon the view already shows.
     */
    private void setItemIcon(ItemViewHolder holder, String title) {
        if (title.equalsIgnoreCase(context.getString(R.string.register_study))) {
            holder.icon.setImageResource(R.drawable.ic_icon_study);
        } else if (title.equalsIgnoreCase(context.getString(R.string.friends_group))) {
            holder.icon.setImageResource(R.drawable.ic_icon_group2);
        } else if (title.equalsIgnoreCase(context.getString(R.string.study_report))) {
            holder.icon.setImageResource(R.drawable.ic_icon_reports);
        } else if (title.equalsIgnoreCase(context.getString(R.string.scheduling_center))) {
            holder.icon.setImageResource(R.drawable.ic_bulb);
        } else if (title.equalsIgnoreCase(context.getString(R.string.study_settingsd))) {
            holder.icon.setImageResource(R.drawable.ic_icon_settings);
        } else if (title.equalsIgnoreCase(context.getString(R.string.profile))) {
            holder.icon.setImageResource(R.drawable.ic_icon_profile);
        } else if (title.equalsIgnoreCase(context.getString(R.string.scheduling))) {
            holder.icon.setImageResource(R.drawable.ic_icon_timetable);

        } else if (title.equalsIgnoreCase(context.getString(R.string.calendar))) {
            holder.icon.setImageResource(R.drawable.ic_icon_calendar);

        } else if (title.equalsIgnoreCase(context.getString(R.string.register_event))) {
            holder.icon.setImageResource(R.drawable.ic_icon_alarm);

        }

    }

    private void resizeItem(ItemViewHolder holder) {
        // Example: a containerHeight of 900 with 3 items gives each card a height of 300; with
        // four or more items this step is skipped.
        if (containerHeight > 0 && items.size() < 4) {
            Log.d("MainRecyclerAdapter", "onBindViewHolder: parent height is enough big , so resizing items to fit screen");

            // set height to fill space
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    containerHeight / items.size());
            // New LayoutParams replace those set by inflation, so only width and height are kept.
            holder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public void onViewDetachedFromWindow(ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    /**
     * Looks up views by ids that both item layouts must contain, because a null here would fail at
     * bind time.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        CardView container;
        ConstraintLayout colorContainer;
        ImageView icon;


        public ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.main_adapter_recycler_view_title);
            container = itemView.findViewById(R.id.main_adapter_recycler_view_container);
            colorContainer = itemView.findViewById(R.id.adapter_main_color_container);
            icon = itemView.findViewById(R.id.main_adapter_recycler_view_icon);

        }
    }

    /**
     * An empty list is ignored and leaves the earlier items and height as they were; the method
     * does not notify, so refresh has to follow.
     */
    public void setData(List<String> items, int containerHeight) {
        if (items.size() == 0) {
            Log.d("MainRecyclerAdapter", "setData: zero size thus return ");
            return;
        }
        this.containerHeight = containerHeight;
        Log.d("MainRecyclerAdapter", "setData: given heigh " + containerHeight);
        this.items.addAll(items);
    }

    /**
     * Rebinds every visible card, which also applies the stored height.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * If the theme colour cannot be resolved, the error is logged and the card keeps its current
     * colour, but the name is still returned for the click callback.
     */
    private String applyCardColor(ItemViewHolder holder, String colorName) {

        Log.d("MainRecyclerAdapter", "onBindViewHolder: color : " + colorName);

        try {
            holder.container.setCardBackgroundColor(ThemeHelper.getThemeColor(context, colorName));
        } catch (Exception e) {

            Log.e("MainRecyclerAdapter", "onBindViewHolder: can't assign color to card view", e);
            e.printStackTrace();
        }
        return colorName;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position gets view type 1, which onCreateViewHolder maps to the
        // first-item layout.
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }
}
