/*
 * Feeds a RecyclerView with one row per study record, showing start and end time, start date and
 * rounded duration. setStudies replaces the list, and bindHolder formats one record into the four
 * TextViews of its DetailViewHolder. One Calendar and one PersianDate are reused for all
 * formatting, so each call overwrites the time left by the previous call.
 */
package brinotra.com.studymate.report.details;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brinotra.com.studymate.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AppUtils;
import unnamed.PersianDate;
import unnamed.StudyRecord;

/**
 * The list starts empty, so getItemCount is 0 until setStudies hands in a non-empty list.
 */
public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailViewHolder> {
    List<StudyRecord> studies = new ArrayList<>();

    private Context context;

    /**
     * Both calendars are shared across rows; formatTime and formatDate reset them with setTime
     * before each read.
     */
    private PersianDate persianCalendar;
    private Calendar calendar;

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public DetailAdapter(Context context) {
        this.context = context;
        this.calendar = Calendar.getInstance();
        this.persianCalendar = new PersianDate();
    }

    // Usually involves inflating a layout from XML and returning the holder
    public DetailViewHolder createHolder(ViewGroup parent, int viewType) {

        // Inflate the custom layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_details_recycler_view, parent, false);

        // Return a new holder instance
        DetailViewHolder viewHolder = new DetailViewHolder(itemView);
        return viewHolder;
    }

    public void bindHolder(DetailViewHolder holder, int position) {
        // fill the holder
        if (studies.size() > 0) {
            // A record whose start equals its end shows "0:0" in both time columns instead of a
            // clock time.
            if (studies.get(position).getStartDate().equals(studies.get(position).getEndDate())) {
                holder.fromView.setText("0:0");
                holder.toView.setText("0:0");
            } else {
                holder.fromView.setText(formatTime(studies.get(position).getStartDate()));
                holder.toView.setText(formatTime(studies.get(position).getEndDate()));
            }
            holder.dateView.setText(formatDate(studies.get(position).getStartDate()));
            holder.amountView.setText(formatAmount(studies.get(position).getDuration()));

            // manipulate font sizes
            holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.fromView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.toView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
    }

    @Override
    public int getItemCount() {
        return studies.size();
    }

    // amount in units of 60, rounded up
    private String formatAmount(int amount) {
        // Integer division rounds down, so any remainder adds one: 125 gives 2 plus 1, so "3"; 120
        // gives "2"; 0 gives "0".
        if (amount % 60 != 0) {
            return "" + (amount / 60 + 1);
        } else {
            return "" + amount / 60;
        }
    }

    // setup time view
    private String formatTime(Date time) {
        calendar.setTime(time);
        // Minutes are not padded, so 9:05 becomes "9 : 5" before AppUtils.toPersianNumerals is
        // applied.
        return AppUtils.toPersianNumerals(context, calendar.get(Calendar.HOUR_OF_DAY) + " : " + calendar.get(Calendar.MINUTE));
    }

    private String formatDate(Date date) {
        persianCalendar.setTime(date);
        // The month shown is PersianDate.getMonth() plus one, and the year is the shortened value
        // from getPersianYear.
        return AppUtils.toPersianNumerals(context, getPersianYear() + " - " + (persianCalendar.getMonth() + 1) + " - " + (persianCalendar.getDay()));
    }

    /**
     * Years above 1400 keep only the part above 1400, and years below keep the part above 1300.
     * For example, 1403 gives 3 and 1399 gives 99, while 1400 itself is returned whole.
     */
    private int getPersianYear() {
        if (persianCalendar.getYear() > 1400) {
            return persianCalendar.getYear() % 1400;
        } else if (persianCalendar.getYear() < 1400) {
            return persianCalendar.getYear() % 1300;
        } else {
            return persianCalendar.getYear();
        }
    }

    /**
     * Null or empty input is logged and ignored, leaving the previous list in place. Otherwise the
     * given list is stored as is, not copied. The caller must call notifyDataSetChanged for the
     * rows to update.
     */
    public void setStudies(List<StudyRecord> studies) {
        if (studies == null) {
            Log.d("DetailsRecyclerAdapter", "setData: studies are null");
            return;
        }
        if (studies.size() == 0) {
            Log.d("DetailsRecyclerAdapter", "setData: studies are empty");
            return;
        }
        this.studies = studies;
    }

    // for each study we have to show
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        TextView fromView;
        TextView toView;
        TextView amountView;
        TextView dateView;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public DetailViewHolder(View itemView) {
            super(itemView);
            this.dateView = itemView.findViewById(R.id.adapter_details_date);
            this.fromView = itemView.findViewById(R.id.adapter_details_from);
            this.toView = itemView.findViewById(R.id.adapter_details_to);
            this.amountView = itemView.findViewById(R.id.adapter_details_amount);
        }
    }
}
