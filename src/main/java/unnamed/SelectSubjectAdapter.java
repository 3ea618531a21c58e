/*
 * Binds a list of Subject names into a RecyclerView, one text item per subject, and passes taps on
 * to the caller when the caller implements OnSubjectClickListener. setSubjects only swaps the list
 * reference, so refresh must follow before the view shows the new data. Each bind starts an entry
 * animation whose direction follows the scroll direction, and detaching a view clears it.
 */
package unnamed;

import static android.util.TypedValue.COMPLEX_UNIT_DIP;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import brinotra.com.studymate.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSubjectAdapter extends RecyclerView.Adapter<SelectSubjectAdapter.SubjectViewHolder> {
    List<Subject> subjects = new ArrayList<>();
    private Context context;
    private RecyclerView recyclerView;
    private OnSubjectClickListener listener;
    private int lastPosition = 0;
    private Animation animation;
    /**
     * If callerFragment does not implement the listener, no error is raised and taps are ignored.
     */
    public SelectSubjectAdapter(Context context, Object callerFragment, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        if (callerFragment instanceof OnSubjectClickListener) {
            listener = (OnSubjectClickListener) callerFragment;
        }
    }


    @NonNull
    @Override
    public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_subject_fragment_recyclerview_adapter_view2, parent, false);
        return new SubjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubjectViewHolder holder, int position) {
        if (subjects.size() > 0) {
            // Compares with the previously bound position: binding 5 after 4 uses the from-bottom
            // animation, and binding 3 after 5 uses the top-down one. Binding the same position
            // again counts as moving down.
            animation = AnimationUtils.loadAnimation(context,position >= lastPosition ? R.anim.recycler_anime_translate_from_button : R.anim.recycler_anime_translate_from_up_to_down);
            holder.itemView.startAnimation (animation);
            holder.title.setTextSize(COMPLEX_UNIT_DIP,14);
            lastPosition = position;
            Subject subject = subjects.get(position);
            holder.title.setText(subject.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // subject is captured at each bind, so a recycled holder reports the
                        // subject it was last bound to.
                        listener.onSubjectClicked(subject.getId(), subject.getName(), holder.itemView);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return subjects.size() > 0 ? subjects.size() : 0;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull SubjectViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops an entry animation still running on a view that leaves the window, so it does not
        // carry over when the holder is reused.
        holder.itemView.clearAnimation();
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    interface  OnSubjectClickListener {
        void onSubjectClicked(int id, String subjectName, View selectedSubjectItem);
    }

    public class SubjectViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public SubjectViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.adapter_main_subject_fragment_recyclerview_adapter_title);
        }
    }
}
