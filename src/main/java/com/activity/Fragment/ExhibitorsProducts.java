/*
 * Loads the event's product list into a plain text list. Product IDs are kept in a parallel list
 * whose indexes match the adapter rows. Tapping a row passes that row's ID and name on to
 * ExhibitorProductList. A progress bar shows until the single request ends, and then either the
 * rows or a message appears.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.AppController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.valvinia.eapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * ExhibitorsFragment's second page: the event's products; a product opens ExhibitorProductList,
 * the exhibitors offering it.
 */
public class ExhibitorsProducts extends Fragment {

    /**
     * Each index holds the ID of the product at the same row in adapter. The click handler relies
     * on both lists being filled in the same order.
     */
    private final List<String> productIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ProgressBar progressBar;
    private TextView defaultMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exhibitors_products, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        defaultMessage = (TextView) view.findViewById(R.id.defualt_message);
        // Starts from an empty list; rows are only added from the response.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ExhibitorProductList.class);
                // The position indexes productIds and the adapter alike, so both lists must stay
                // aligned.
                intent.putExtra("product_id", productIds.get(position));
                intent.putExtra("product_name", adapter.getItem(position));
                startActivity(intent);
            }
        });
        loadProducts();
        return view;
    }

    /** The products listing beside ExhibitorProductList's exhibitors listing. */
    private void loadProducts() {
        // The event comes from the stored user, and the current edition is always requested.
        String url = "http://api.events.example/index.php/listing/products?event=" + AppController.getInstance().getUser_2().getEvent_id()
                + "&edition=current" + AppController.getInstance().withoutQuestion("abc");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                productIds.clear();
                JSONArray data = response.optJSONArray("data");
                // A missing "data" array runs the loop zero times. Each entry adds its ID and name
                // together, keeping the two lists aligned.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject product = data.optJSONObject(i);
                    productIds.add(product.optString("product_id"));
                    adapter.add(product.optString("product_name"));
                }
                // With no products, the string resource coming_soon is shown instead of an empty
                // list.
                if (adapter.getCount() == 0) {
                    showMessage(getString(R.string.coming_soon));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // The error text is shown in the same message view used for an empty list.
                showMessage(new BaseActivity().getMessage(error));
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Once shown, the message is never hidden again in this fragment.
     */
    private void showMessage(String message) {
        defaultMessage.setText(message);
        defaultMessage.setVisibility(View.VISIBLE);
    }
}
