/*
 * Lists time slots, each row showing a full-hour label and a half-hour label, with a single
 * selection across the whole list. The selection lives in three fields: the selected position, and
 * which of the two labels in that row is chosen. A click on either label rewrites those fields and
 * calls notifyDataSetChanged, so every row rebinds and the previous selection is cleared. Before
 * any click, the full-hour label of position 0 is selected.
 */
package com.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.model.TimeSlotModel;
import com.valvinia.eapp.R;

import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.TimeSlotViewHolder> {


    private List<TimeSlotModel> timeSlots;

    private int rowLayout;
    /**
     * The click handlers always set exactly one of these two flags to true.
     */
    private boolean fullSelected = true, halfSelected = false;
    private int selectItem = 0;

    public ScheduleListAdapter(List<TimeSlotModel> timeSlots, int rowLayout) {
        this.timeSlots = timeSlots;
        this.rowLayout = rowLayout;
    }

    @Override
    public TimeSlotViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new TimeSlotViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TimeSlotViewHolder viewHolder, final int position) {
        // Both states are written on every bind because holders are recycled. For example, with
        // selectItem 2 and halfSelected true, row 2 marks only its half-hour label and every other
        // row clears both labels.
        if (selectItem == position && halfSelected)
            viewHolder.halfHourView.setSelected(true);
        else
            viewHolder.halfHourView.setSelected(false);

        if (selectItem == position && fullSelected)
            viewHolder.fullHourView.setSelected(true);
        else
            viewHolder.fullHourView.setSelected(false);

        viewHolder.fullHourView.setText(timeSlots.get(position).getFullHour());
        viewHolder.halfHourView.setText(timeSlots.get(position).getHalfHour());

        // position is captured when the row is bound; the full rebind after each click keeps it
        // current for every visible row.
        viewHolder.fullHourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem = position;
                fullSelected = true;
                halfSelected = false;
                notifyDataSetChanged();
            }
        });

        viewHolder.halfHourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem = position;
                halfSelected = true;
                fullSelected = false;
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the count reflects the caller's list at the moment it
        // is asked.
        return timeSlots.size();
    }

    public static class TimeSlotViewHolder extends RecyclerView.ViewHolder {
        TextView fullHourView, halfHourView;


        public TimeSlotViewHolder(View itemView) {
            super(itemView);
            fullHourView = (TextView) itemView.findViewById(R.id.item_name);
            halfHourView = (TextView) itemView.findViewById(R.id.item_name);


        }
    }

}
