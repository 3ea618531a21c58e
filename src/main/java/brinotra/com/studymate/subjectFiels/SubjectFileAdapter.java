/*
 * Lists CourseFolder entries with their name and a formatted update date, and reports the files of
 * a tapped folder through OnFileSelectedListener. Each position gets its own view type, so
 * onCreateViewHolder receives the position and can pass the matching folder to the
 * SubjectFileViewHolder constructor. bindHolder then fills in the texts and the click handler.
 */
package brinotra.com.studymate.subjectFiels;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brinotra.com.studymate.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.CourseFile;
import unnamed.CourseFolder;
import unnamed.DateTimeUtils;

public class SubjectFileAdapter extends RecyclerView.Adapter<SubjectFileViewHolder> {
    private final Context context;
    private List<CourseFolder> items = new ArrayList<>();
    private final OnFileSelectedListener listener;

    /**
     * Implemented by the hosting fragment, it receives the files of the folder whose row was
     * tapped.
     */
    public interface OnFileSelectedListener {
        void onSelected(List<CourseFile> files);
    }

    @Override
    public SubjectFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SubjectFileViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public SubjectFileAdapter(Context context, OnFileSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With the position used as the view type, no two rows share a type, so holders are not
        // reused between positions and one is created for each row.
        return position;
    }

    // the view type is the item position, see getItemViewType
    public SubjectFileViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_subject_adapter_item_view, parent, false);
        // viewType indexes items directly, so the list must already hold a folder at that position
        // when the holder is created.
        return new SubjectFileViewHolder(context, view, items.get(viewType));
    }

    public void bindHolder(SubjectFileViewHolder holder, int position) {
        CourseFolder folder = items.get(position);
        holder.getTitleView().setText(folder.getName());
        holder.getUpdateView().setText(formatDate(folder));
        Log.d("SubjectFileAdapter", "onBindViewHolder: date "+folder.getUpdatedAt());
        // A new listener is attached on every bind, so a click always refers to the folder
        // currently at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(folder.getFiles());
            }
        });
    }

    private String formatDate(CourseFolder folder) {
        // The update date is passed through DateTimeUtils.gregorianToShamsi, and that result
        // through AppUtils.toPersianNumerals, before display.
        return AppUtils.toPersianNumerals(
                context
                , DateTimeUtils.gregorianToShamsi(folder.getUpdatedAt()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setItems(List<CourseFolder> items) {
        // A null list is ignored and the previous items stay in place, which keeps getItemCount
        // from failing.
        if(items == null){
            Log.d("SubjectFileAdapter", "setData: null items");
            return;
        }
        // Nothing is notified here; SubjectFileFragment calls notifyDataSetChanged in animateItems
        // after setting items.
        this.items = items;
    }
}
