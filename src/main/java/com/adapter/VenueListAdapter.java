/*
 * Shows a list of strings in rows inflated from a layout the caller supplies, which must contain a
 * TextView with id item_name. The highlighted row is held in selectedPosition. Tapping a row or
 * calling selectPosition updates it and rebinds all rows, which clears the old highlight and draws
 * the new one.
 */
package com.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvinia.eapp.R;

import java.util.List;

/**
 * Horizontal list of choices (meeting time slots or venues); one item at a time is highlighted,
 * set by selectPosition or by tapping a row.
 */
public class VenueListAdapter extends RecyclerView.Adapter<VenueListAdapter.ViewHolder> {

    private List<String> items;
    private int itemLayout;
    /**
     * -1 matches no position, so no row is highlighted until one is chosen.
     */
    private int selectedPosition = -1;

    public VenueListAdapter(List<String> items, int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
    }

    /**
     * Every row is rebound because both the old and the new selection must redraw. There is no
     * range check, so an out-of-range value highlights nothing.
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Example: with selectedPosition 2, the third row gets the colorPrimary background and
        // white text, and every other row gets a transparent background and grey_dark text.
        boolean selected = position == selectedPosition;
        holder.itemName.setText(items.get(position));
        holder.itemName.setSelected(selected);
        holder.itemName.setBackgroundColor(selected ? ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimary) : Color.TRANSPARENT);
        holder.itemName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), selected ? R.color.white : R.color.grey_dark));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped rather than captured at bind time,
                // because rows can move after binding.
                selectPosition(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemName;

        public ViewHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
        }
    }
}
