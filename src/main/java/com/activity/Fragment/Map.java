/*
 * Shows the venue of the event passed in the host activity's intent under "Event Model": its name
 * and address as text, and a Google Map with one marker at the event's coordinates. onCreateView
 * reads the event, binds the views and calls loadData, which chooses between the connection
 * problem view and the venue content. The map is filled only later, in the asynchronous onMapReady
 * callback. retry is wired to the problem view; when online it opens MainActivity, and otherwise
 * it keeps the problem view shown.
 */
package com.activity.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.model.EventModel;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.AppLog;
import com.utils.StringChecker;

/**
 * A simple {@link Fragment} subclass.
 */
public class Map extends Fragment {
    private View connectionProb;
    private TextView tvVanueName, tvVanueAdd;
    private LatLng eventLocation;
    private LinearLayout mapView;
    private GoogleMap map;
    private Marker mapMarker;
    private EventModel evDetailData;
    private View view;
    Context context = null;
    Toolbar toolbar;


    public Map() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.map, container, false);
        // The event comes from the host activity's intent, not from fragment arguments, and may be
        // null; loadData handles that case.
        evDetailData = (EventModel) getActivity().getIntent().getSerializableExtra("Event Model");
        context = getContext();

        tvVanueName = (TextView) view.findViewById(R.id.tv_vanue);
        tvVanueAdd = (TextView) view.findViewById(R.id.tv_vanue_address);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        connectionProb = view.findViewById(R.id.con_problem_view);
        mapView = (LinearLayout) view.findViewById(R.id.mapView);
        // loadData must run after every view above is bound, since it sets their text and
        // visibility.
        loadData();
        connectionProb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void loadData() {
        // The problem view appears only when the device is offline and there is also no event
        // data; with event data the venue is shown even offline.
        if (!ConnectionProvider.isConnectingToInternet(getContext()) && evDetailData == null) {
            if (mapView.getVisibility() == View.VISIBLE) {
                mapView.setVisibility(View.GONE);
            }
            if (connectionProb.getVisibility() == View.GONE) {
                connectionProb.setVisibility(View.VISIBLE);
            }

        } else {
            if (evDetailData != null) {
                tvVanueName.setText(evDetailData.getVanueName());
                tvVanueAdd.setText(evDetailData.getVenueAddress());
                // Either coordinate being non-blank is enough to request the map; the callback
                // needs both non-blank before parsing.
                if (StringChecker.isNotBlank(evDetailData.getLat()) || StringChecker.isNotBlank(evDetailData.getLongi())) {


                    // The map fragment is nested in this fragment's layout, so it is looked up
                    // through the child fragment manager rather than the activity's.
                    SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                            .findFragmentById(R.id.map);
                    mapFragment.getMapAsync(new OnMapReadyCallback() {

                        @Override
                        public void onMapReady(GoogleMap map) {
                            //set local variable
                            if (StringChecker.isNotBlank(evDetailData.getLat()) && StringChecker.isNotBlank(evDetailData.getLongi())) {
                                // Float.parseFloat throws NumberFormatException on a non-numeric
                                // coordinate, so both values must be numeric by the time the map
                                // is ready.
                                eventLocation = new LatLng(Float.parseFloat(evDetailData.getLat()), Float.parseFloat(evDetailData.getLongi()));
                                // eventLocation and mapMarker are stored in fields, but within
                                // this class only this callback uses them.
                                AppLog.i("Event Location=>" + eventLocation);
                                //add  marker
                                mapMarker = map.addMarker(new MarkerOptions()
                                        .position(eventLocation)
                                        .title(evDetailData.getEventName()));
                                //bound the marker

                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(mapMarker.getPosition());
                                //set zoom level to 16
                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(eventLocation, 16));
                            }
                        }
                    });
                }


            } else {
                // Without event data only the name label changes to the no-venue text, and no map
                // is requested.
                tvVanueName.setText(R.string.no_venue);

            }
        }
    }

    /**
     * Button call when internet connection is not available then you can click on button for retry
     */
    public void retry() {
        // Connectivity is checked again at tap time, so a tap while still offline only keeps the
        // problem view shown.
        if (ConnectionProvider.isConnectingToInternet(getContext())) {


            if (connectionProb.getVisibility() == View.VISIBLE) {
                connectionProb.setVisibility(View.GONE);
            }
            if (mapView.getVisibility() == View.GONE) {
                mapView.setVisibility(View.VISIBLE);
            }
            // Once online, this fragment is not reloaded; the app goes back to MainActivity
            // instead.
            startActivity(new Intent(getActivity(), MainActivity.class));

        } else {
            if (connectionProb.getVisibility() == View.GONE) {
                connectionProb.setVisibility(View.VISIBLE);
            }


        }
    }

    @Override
    public void onResume() {

        // The tracked screen name is the value of getPackageName("abc") and "Map", joined by a
        // comma; tracking happens before super.onResume.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + "," + "Map");
        super.onResume();
    }
}
