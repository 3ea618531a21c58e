/*
 * Renders one card per category in a RecyclerView. Tapping a category with no children reports its
 * id and name to the GradeSelectListener directly. Tapping a category that has children opens a
 * ChoiceDialog listing them, and the chosen child comes back through onChoice to the same
 * listener. The caller passed to the constructor must implement GradeSelectListener, and the
 * category list stays empty until setCategories supplies one.
 */
package brinotra.com.studymate.splash.subjectSelector;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brinotra.com.studymate.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChoiceDialog;
import unnamed.DialogObject;

public class GradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ChoiceDialog.ChoiceListener {

    /**
     * Starts as an empty list so getItemCount returns 0 before any data arrives.
     */
    List<Category> categories;
    GradeSelectListener listener;

    Context context;

    /**
     * Rejects a caller that does not implement GradeSelectListener with IllegalArgumentException,
     * so listener is non-null for any constructed adapter.
     */
    public GradeAdapter(Context context, Object caller) {
        categories = new ArrayList<>();
        this.context = context;
        if (caller instanceof GradeSelectListener)
            listener = (GradeSelectListener) caller;
        else
            throw new IllegalArgumentException("caller must implement " + GradeSelectListener.class.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because inflateViewHolder creates only GradeViewHolder instances,
        // whatever the view type.
        bindGradeViewHolder((GradeViewHolder) holder, position);
    }

    public GradeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_grade, parent, false);
        return new GradeViewHolder(view);
    }

    public void bindGradeViewHolder(final GradeViewHolder holder, final int position) {

        final int apiVersion = Build.VERSION.SDK_INT;
        final Category category = categories.get(position);
        holder.titleView.setText(category.getName());

        // leaf categories are selected directly, others open a dialog of their children
        if (category.getChildren().size() == 0) {
            Log.d("SelectGradeRecyclerAdap", "onBindViewHolder: category with no children " + category.getName());
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onGradeSelected(category.getId(), category.getName());
                }
            });

        } else {
            Log.d("SelectGradeRecyclerAdap", "onBindViewHolder: has sub category");
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads categories.get(position) at click time, so it uses whatever list is
                    // current when the card is tapped.
                    showSubGradeDialog(categories.get(position).getChildren());
                }
            });
        }
    }

    @Override
    public void onChoice(String title, int id) {
        // The child chosen in the dialog is reported exactly like a directly tapped leaf, so the
        // listener cannot tell the two paths apart.
        listener.onGradeSelected(id, title);
    }

    /**
     * Replaces the list without notifying the RecyclerView; the caller must trigger a refresh.
     * SelectGradeActivity does this in runLayoutAnimation.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Maps each child to an unselected DialogObject carrying its id and name, and registers this
     * adapter as the ChoiceListener, so the selection returns through onChoice.
     */
    private void showSubGradeDialog(List<Category> children) {
        Log.d("SelectGradeRecyclerAdap", "showSelectSubGradeDialog: called");
        List<DialogObject> dialogObjects = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            dialogObjects.add(new DialogObject(children.get(i).getId(), children.get(i).getName(), false));
        }
        ChoiceDialog.show(context, dialogObjects, GradeAdapter.this);
    }

    public class GradeViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        CardView cardView;

        public GradeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.select_grade_adapter_title);
            cardView = (CardView) itemView.findViewById(R.id.select_grade_cardView);

        }
    }

    /**
     * Package-private, so only classes in this package, such as SelectGradeActivity, can receive
     * grade selections.
     */
    interface GradeSelectListener {

        void onGradeSelected(int id, String name);
    }


}
