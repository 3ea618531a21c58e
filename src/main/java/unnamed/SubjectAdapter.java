/*
 * RecyclerView adapter that shows Subject names as tiles and reports taps to an
 * OnSubjectClickListener with the subject's id, name and row view. Each bind plays a slide-in
 * animation whose direction depends on whether the bound position comes at or after the last one
 * bound, or before it. Detaching a row clears its animation. The list is swapped through setItems
 * and only appears after refresh calls notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import brinotra.com.studymate.R;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnSubjectClickListener listener;
    private RecyclerView recyclerView;
    List<Subject> items = new ArrayList<>();

    /**
     * Position of the most recently bound row; the next bind compares against it to pick the
     * animation direction.
     */
    private int lastPosition = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((SubjectViewHolder) holder, i);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        clearHolder((SubjectViewHolder) holder);
    }

    /**
     * Caches the title TextView, looked up once per inflated row.
     */
    public class SubjectViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public SubjectViewHolder(View v) {
            super(v);
            this.titleView = v.findViewById(R.id.adapter_report_subject_fragment_recyclerview_adapter_title);
        }
    }

    /**
     * Receives the tapped subject's id and name plus the row view.
     */
    public interface OnSubjectClickListener{
        void onItemClicked(int id, String name, View view);
    }

    public SubjectAdapter(Context context, OnSubjectClickListener listener, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    public SubjectViewHolder createHolder(ViewGroup parent, int i) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_report_subject_view, parent, false);


        return new SubjectViewHolder(v);

    }

    public void bindHolder(final SubjectViewHolder holder, int position) {
        //fill the holder with its data
        if(items.size() > 0) {

            Animation animation = null;

            // slide in from below when moving forward, from above when moving back
            if (position >= lastPosition) {
                // Example: scrolling down binds position 5 after lastPosition 4, and 5 >= 4 picks
                // the from-below animation. Scrolling back binds 1 after 6 and picks the top-down
                // one. The first bind (0 against the initial 0) also slides from below.
                animation = AnimationUtils.loadAnimation(context, R.anim.recycler_anime_translate_from_button);
            } else {
                animation = AnimationUtils.loadAnimation(context, R.anim.recycler_anime_translate_from_up_to_down);
            }

            holder.itemView.startAnimation(animation);

            // The title size is reset to 14 dp on every bind, overriding the size the layout
            // gives.
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            lastPosition = position;

            // Captured at bind time, so a tap reports this Subject until the row is bound again.
            final Subject subject = items.get(position);
            holder.titleView.setText(subject.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // With no listener, taps are ignored.
                    if(listener != null){
                        listener.onItemClicked(subject.getId(), subject.getName(), holder.itemView);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Equals items.size(), and an empty list gives 0.
        return (items.size() > 0 ? items.size() : 0);
    }

    /**
     * Reached from onViewDetachedFromWindow; stops any running slide so a row leaving the screen
     * does not keep animating.
     */
    public void clearHolder(SubjectViewHolder holder){
        super.onViewDetachedFromWindow(holder);

        holder.itemView.clearAnimation();

    }

    /**
     * Replaces the list reference without copying it or notifying the view; call refresh
     * afterwards for the change to show.
     */
    public void setItems(List<Subject> items){
        this.items = items;
    }


    /**
     * Rebinds every visible row, which also replays the slide animation on each of them.
     */
    public void refresh(){

        notifyDataSetChanged();
    }

}
