/*
 * Autocomplete adapter whose suggestions come from PlaceGoogleApi. Typing runs the filter, which
 * loads matching places off the UI thread, and publishing swaps the result list and redraws the
 * dropdown. Each row shows a description and a place id. setNewData lets a caller replace the
 * results directly.
 */
package com.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.model.GooglePlaceDetailHolder;
import com.valvinia.eapp.R;
import com.utils.PlaceGoogleApi;

import java.util.ArrayList;
import java.util.List;

public class PlaceAutoCompleteAdapter extends ArrayAdapter<GooglePlaceDetailHolder> implements Filterable {
    /**
     * Current suggestions; setNewData can set this to null, and getCount then reports 0.
     */
    List<GooglePlaceDetailHolder> results = new ArrayList();
    PlaceGoogleApi placeApi = new PlaceGoogleApi();
    Context context;

    public PlaceAutoCompleteAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public int getCount() {
        return results != null ? results.size() : 0;
    }

    @Override
    public GooglePlaceDetailHolder getItem(int position) {
        // No null or range check is made here; getView catches what this throws.
        return results.get(position);
    }


    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence characters) {
                FilterResults filterResults = new FilterResults();
                // Null input returns empty FilterResults with null values and count 0, which
                // publishResults treats as no data.
                if (characters != null) {
                    // Runs on the filter's worker thread; results is replaced in publishResults,
                    // on the UI thread that reads it.
                    List<GooglePlaceDetailHolder> found = placeApi.LoadLocationData(characters.toString());
                    filterResults.values = found;
                    filterResults.count = found.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Keeps the previous list when no values arrive. A count of 0 invalidates the
                // dropdown, and a positive count redraws it.
                if (filterResults != null && filterResults.values != null) {
                    results = (List<GooglePlaceDetailHolder>) filterResults.values;
                }
                // For example, a query matching 3 places gives count 3 and notifyDataSetChanged,
                // while an empty match gives an empty results list and notifyDataSetInvalidated.
                if (filterResults != null && filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Clears the old list only when the new one is non-empty. clear acts on the old list object,
     * which may be a list a caller passed earlier. newData is then assigned even when it is null
     * or empty.
     */
    public void setNewData(List<GooglePlaceDetailHolder> newData) {
        if (results != null && newData != null && newData.size() > 0) {
            results.clear();
            this.notifyDataSetInvalidated();
        }
        this.results = newData;
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView descriptionText;
        TextView placeText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new row on every call and ignores convertView.
        View view = layoutInflater.inflate(R.layout.app_main_autocomplete, null);
        ViewHolder holder = new ViewHolder();
        holder.descriptionText = (TextView) view.findViewById(R.id.tv_dis);
        holder.placeText = (TextView) view.findViewById(R.id.tv_place);
        view.setTag(holder);
        // Any exception from getItem or setText is printed, and the row is returned with its
        // layout's default text.
        try {
            GooglePlaceDetailHolder detail = getItem(position);
            holder.descriptionText.setText(detail.getDescrpition());
            holder.placeText.setText(detail.getPlaceid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
