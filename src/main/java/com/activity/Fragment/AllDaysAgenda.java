/*
 * Shows the agenda entries held by the hosting MainActivity in a ListView, and makes no request of
 * its own. onCreateView inflates the layout, takes the activity's list and calls loadData.
 * loadData either binds that list through an EventAgendaAdapter or, for an empty list, shows the
 * default message. Tapping the connection-problem view hides it and calls retry. retry rebinds the
 * list when a connection is reported and shows the view again otherwise.
 */
package com.activity.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.adapter.EventAgendaAdapter;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;

import java.util.ArrayList;
import java.util.List;

public class AllDaysAgenda extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The hosting activity's list object. loadData reads it on every call, so it sees whatever
     * that object holds at that moment.
     */
    private List<com.model.Agenda> list;
    private ListView lvAgenda;
    private ProgressBar progressBar;
    private EventAgendaAdapter adapter;
    private TextView default_Msg;
    private View view;
    private View v_conProbelm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            args.getString("days");
        }
        System.out.println("View in All day agenda"+view);
        view = inflater.inflate(R.layout.agenda_all_days, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        lvAgenda = (ListView) view.findViewById(R.id.lv_agenda);
        // The cast requires the host to be a MainActivity; any other host fails here with a
        // ClassCastException.
        list = ((MainActivity) getActivity()).getAgendaList();
        default_Msg = (TextView)view.findViewById(R.id.defualt_message);
        v_conProbelm = view.findViewById(R.id.con_problem_view);
        // The progress bar starts visible and the list hidden, so loadData alone decides whether
        // the list or the default message ends up shown.
        progressBar.setVisibility(View.VISIBLE);
        lvAgenda.setVisibility(View.GONE);
        loadData();
        ConnectionProvider.isConnectingToInternet(getContext());
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the view first means retry shows it again only when the connection check
                // still fails.
                if(v_conProbelm.getVisibility()==View.VISIBLE)
                {
                    v_conProbelm.setVisibility(View.GONE);
                }
                retry();
            }
        });
        return view;
    }

    private void loadData() {
        // An empty list shows the default message in place of the progress bar.
        if (list.size() <=0) {
            lvAgenda.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            default_Msg.setVisibility(View.VISIBLE);
        } else {
            // Each call builds a new adapter over the same list, so retry rebinds the list rather
            // than adding to what is shown.
            adapter = new EventAgendaAdapter(getActivity(), R.layout.agenda_row, list, "All Days", "AgendaList");
            lvAgenda.setAdapter(adapter);
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            lvAgenda.setVisibility(View.VISIBLE);
        }
    }

    public static Agenda newInstance(String multiTab) {
        Bundle args = new Bundle();
        Agenda fragment = new Agenda();
        fragment.setArguments(args);
        return fragment;
    }

    private class UpdateListviewWithStringAsync extends AsyncTask<Object, Object, ArrayList> {
        @Override
        protected ArrayList doInBackground(Object[] params) {
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList arrayList) {
            super.onPostExecute(arrayList);
        }
    }

    /**
     * Called from the connection-problem view. With a connection it hides that view, shows the
     * list and rebinds through loadData, so an empty list still ends on the default message.
     * Without one it only shows the view and leaves the other views as they are.
     */
    public void retry() {
        if(ConnectionProvider.isConnectingToInternet(getActivity())) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if(lvAgenda.getVisibility()==View.GONE) {
                lvAgenda.setVisibility(View.VISIBLE);
            }
            loadData();
        }else{
            if(v_conProbelm.getVisibility()==View.GONE)
            {
                v_conProbelm.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        // Reports a screen view labelled with AppController's package name and "Agenda" before the
        // superclass call.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + "," +"Agenda");
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
    }
}
