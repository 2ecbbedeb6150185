/*
 * Reads every stored notification, then marks them all read, and shows them in a vertical
 * RecyclerView. An ItemTouchHelper turns a left or right swipe into a removal through the adapter.
 */
package com.activity.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adapter.NotificationAdapter;
import com.database.NotificationDBHandler;
import com.model.NotificationModel;
import com.valvinia.eapp.R;

import java.util.ArrayList;

/**
 * The stored notifications, newest first; swiping a row away deletes it. Opening the screen marks
 * them all read, so the unread count drops to zero.
 */
public class NotificationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification, container, false);
        NotificationDBHandler dbHandler = new NotificationDBHandler(getContext());
        // The list is read before markAllRead runs.
        ArrayList<NotificationModel> notifications = dbHandler.getAllNotifications();
        dbHandler.markAllRead();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final NotificationAdapter adapter = new NotificationAdapter(getContext(), notifications);
        recyclerView.setAdapter(adapter);
        // A drag flag of 0, together with onMove returning false, means rows cannot be reordered.
        // Only horizontal swipes are handled.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The swiped row's current adapter position is used, so earlier removals do not
                // shift it onto the wrong item.
                adapter.removeItem(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(recyclerView);

        // The empty message is checked only when the screen opens. Swiping away the last row does
        // not show it.
        if (notifications.isEmpty()) {
            view.findViewById(R.id.defualt_message).setVisibility(View.VISIBLE);
        }
        return view;
    }
}
