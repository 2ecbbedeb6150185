/*
 * Lists events as RecyclerView cards. Choosing one stores its event, edition, privacy and the
 * number of listed events in the app's saved user, then opens MainActivity. onBindViewHolder fills
 * each card from one EventList: the logo loads by URL through Picasso, and the venue is "city,
 * country". The select button and the details area run the same steps, so either tap has the same
 * effect.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.model.EventList;
import com.model.User;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;

import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.CustomViewHolder> {

    private List<EventList> eventLists;
    private Context mContext;

    public EventListAdapter(Context context, List<EventList> eventLists) {
        this.eventLists = eventLists;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout width and height attributes are
        // not applied as RecyclerView layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_list_row, null);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        final EventList eventList = eventLists.get(position);
        Picasso.with(mContext).load(eventList.getLogoUrl()).into(customViewHolder.logoView);
        customViewHolder.titleView.setText(eventList.getEvent_month());
        customViewHolder.contentView.setText(eventList.getEvent_date());
        customViewHolder.dateView.setText(eventList.getEventDate());
        customViewHolder.eventName.setText(eventList.getEventName());
        customViewHolder.venue.setText(eventList.getCityName()+", "+eventList.getCountryName());

        // The saved user is fetched once per bind and shared by both click handlers, which change
        // and save that same object.
        final User user= AppController.getInstance().getUser_2();

        customViewHolder.selectEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen event's IDs replace those in the saved user before MainActivity
                // starts, and the event count is the size of the whole list.
                user.setEvent_id(eventList.getEventId());
                user.setEditionID(eventList.getEdition_id());
                user.setEventPrivacy(eventList.getEvent_privacy());
                user.setEventCount(eventLists.size());
                AppController.getInstance().saveUser(user);
                Intent i = new Intent(mContext, MainActivity.class);
                // tabDataRefresh is passed as false to the MainActivity being opened.
                i.putExtra("tabDataRefresh",false);
                // NEW_TASK lets startActivity work even when mContext is not an Activity context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);

            }
        });

        customViewHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user.setEvent_id(eventList.getEventId());
                user.setEditionID(eventList.getEdition_id());
                user.setEventPrivacy(eventList.getEvent_privacy());
                user.setEventCount(eventLists.size());

                AppController.getInstance().saveUser(user);
                Intent i = new Intent(mContext, MainActivity.class);
                i.putExtra("tabDataRefresh",false);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);




            }



        });


    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so the RecyclerView shows nothing.
        return (null != eventLists ? eventLists.size() : 0);
    }

    /**
     * Holds the views of one event card, looked up once when the holder is created.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected ImageView logoView;
        protected TextView titleView, contentView,dateView;
        protected LinearLayout detailsLayout;
        private Button selectEvent;
        private TextView eventName,venue;

        public CustomViewHolder(View view) {
            super(view);
            this.logoView = (ImageView) view.findViewById(R.id.event_logo);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.contentView = (TextView) view.findViewById(R.id.content);
            this.dateView = (TextView) view.findViewById(R.id.date);
            this.detailsLayout = (LinearLayout) view.findViewById(R.id.event_details);
            this.selectEvent = (Button) view.findViewById(R.id.select_event);
            this.eventName=(TextView)view.findViewById(R.id.event_name);
            this.venue=(TextView)view.findViewById(R.id.venue);
        }
    }

    private void saveDataInUser(EventList eventList)
    {
        User user = AppController.getInstance().getUser_2();

        user.setEvent_id(eventList.getEventId());


        AppController.getInstance().saveUser(user);

        Intent i = new Intent(mContext, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(i);

    }

}
