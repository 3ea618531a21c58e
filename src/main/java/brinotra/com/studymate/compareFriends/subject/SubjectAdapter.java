/*
 * Feeds a list of subjects into a RecyclerView, one titled cell per subject, and passes taps to an
 * OnSubjectClickListener. The RecyclerView overrides delegate to inflateViewHolder, bindSubject
 * and recycleItem. lastPosition, shared across binds, picks each cell's entry animation by scroll
 * direction.
 */
package brinotra.com.studymate.compareFriends.subject;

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

import unnamed.Subject;

public class SubjectAdapter extends RecyclerView.Adapter {

    List<Subject> subjects = new ArrayList<>();
    /**
     * Position of the most recently bound item, compared against each new bind to choose the
     * animation.
     */
    private int lastPosition = 0;
    private Context context;
    private OnSubjectClickListener listener;
    private RecyclerView recyclerView;

    public SubjectAdapter(Context context, OnSubjectClickListener listener, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    public SubjectViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_friend_subject_view, parent, false);
        return new SubjectViewHolder(v);
    }

    public void bindSubject(SubjectViewHolder holder, int position) {
        if (subjects.size() > 0 ) {
            Animation animation = null;
            // Binding a position at or past the last one uses the from-bottom slide, and an
            // earlier one uses the top-down slide. For example, binding 7 after 4 uses the first,
            // then binding 2 after 7 uses the second.
            if (position >= lastPosition){
                animation = AnimationUtils.loadAnimation(context, R.anim.recycler_anime_translate_from_button);
            }else {
                animation = AnimationUtils.loadAnimation(context, R.anim.recycler_anime_translate_from_up_to_down);
            }

            holder.itemView.startAnimation(animation);
            holder.subjectTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            lastPosition = position;
            final Subject subject = subjects.get(position);

            holder.subjectTitle.setText(subject.getTitle());
            // The listener captures this binding's subject, so a recycled holder reports the
            // subject it was last bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onSubjectClicked(subject.getId(), subject.getTitle(), holder.itemView);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
       return subjects.size() > 0? subjects.size() :0;
    }

    /**
     * Clearing the animation stops a slide that is still running when the holder is reused for
     * another position.
     */
    public void recycleItem(SubjectViewHolder holder) {
        super.onViewRecycled(holder);
        holder.itemView.clearAnimation();
    }

    /**
     * Stores the given list itself, and refresh must be called afterwards for the grid to redraw.
     */
    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindSubject((SubjectViewHolder) viewHolder, i);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        recycleItem((SubjectViewHolder) viewHolder);
    }

    interface OnSubjectClickListener{
        void onSubjectClicked(int subjectId, String subjectTitle, View v);
    }

    /**
     * Holds the title view, looked up once per inflated cell so that binds avoid repeated
     * findViewById calls.
     */
    public class SubjectViewHolder extends RecyclerView.ViewHolder {
        TextView subjectTitle;
        public SubjectViewHolder(View itemView) {
            super(itemView);
            subjectTitle = itemView.findViewById(R.id.adapter_friend_subject_fragment_recyclerview_adapter_title);
        }
    }
}
