/*
 * Shows StudyRecord rows in a RecyclerView, each holder carrying a subject label and a formatted
 * duration. The fragment hands in a new list through setItems and then calls notifyDataSetChanged
 * itself, because setItems only swaps the list reference.
 */
package brinotra.com.studymate.studyEvent.today;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brinotra.com.studymate.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.StudyRecord;

public class TodayAdapter extends RecyclerView.Adapter<TodayAdapter.TodayViewHolder> {
    Context context;
    List<StudyRecord> items = new ArrayList<>();

    /**
     * Caches a row's two text views, so binding does not repeat findViewById for every row.
     */
    public class TodayViewHolder extends RecyclerView.ViewHolder {
        TextView subjectView;
        TextView durationView;

        public TodayViewHolder(View itemView) {
            super(itemView);
            subjectView = itemView.findViewById(R.id.today_adapter_subject);
            durationView = itemView.findViewById(R.id.today_adapter_duration);
        }
    }

    public TodayAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TodayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TodayViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public TodayViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_today_recycler_view, parent, false);
        return new TodayViewHolder(view);
    }

    public void bindHolder(TodayViewHolder holder, int position) {
        // Guards against an empty list. getItemCount returns the same size, so bind is only asked
        // for positions inside the list.
        if (items.size() > 0) {
            // The raw duration is passed through AppUtils.formatDuration before display, and the
            // subject uses the record's string form.
            holder.durationView.setText(AppUtils.formatDuration(items.get(position).getDuration()));
            holder.subjectView.setText(items.get(position).getSubjectString());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller must trigger
     * the refresh, as TodayFragment.animateItems does.
     */
    public void setItems(List<StudyRecord> items) {
        this.items = items;
    }
}
