/*
 * Shows stored notifications as rows of title and message, with at most 30 rows displayed. Tapping
 * a chat notification that carries an action id opens the chat screen with that id. removeItem
 * deletes an entry both from the list and, through NotificationDBHandler, from the database.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.ChatActivity;
import com.database.NotificationDBHandler;
import com.model.NotificationModel;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private ArrayList<NotificationModel> notificationList;
    private Context mcontext;
    /**
     * Created in the constructor from the given context; only removeItem uses it.
     */
    NotificationDBHandler dbHandler;
    public NotificationAdapter(Context mcontext,ArrayList<NotificationModel> notificationList) {
        this.notificationList = notificationList;
        this.dbHandler = new NotificationDBHandler(mcontext);
        this.mcontext = mcontext;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notifcation_row, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.titleText.setText(notificationList.get(position).getTitle());
        holder.messageText.setText(notificationList.get(position).getMessage());
        holder.notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationModel notificationModel = notificationList.get(position);
                // Only an activity of exactly "chat" with a non-blank action id opens the chat,
                // passing the id under "id"; any other tap does nothing.
                if (StringChecker.isNotBlank(notificationModel.getActivity())&&notificationModel.getActivity().equals("chat")&&StringChecker.isNotBlank(notificationModel.getActionId())){
                    Intent openChatActivity = new Intent(mcontext, ChatActivity.class);
                    openChatActivity.putExtra("id", notificationModel.getActionId());
                    mcontext.startActivity(openChatActivity);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the row count at 30, so a list of 45 shows its first 30 while a list of 12 shows
        // all 12.
        return notificationList.size()<=30?notificationList.size(): 30;
    }
    public void addItem(NotificationModel notificationModel){
        notificationList.add(notificationModel);
        notifyItemInserted(notificationList.size() - 1);
    }
    /**
     * An out-of-range position throws inside the try, is printed and skipped, and the range
     * notification still runs. notifyItemRangeChanged rebinds the rows from position onward, so
     * their click listeners pick up their new positions.
     */
    public void removeItem(int position) {
        try{
            NotificationModel removed = notificationList.remove(position);
           dbHandler.deleteContact(removed);
           notifyItemRemoved(position);
        }catch (Exception e){
            e.printStackTrace();
        }
        notifyItemRangeChanged(position, notificationList.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView messageText;
        LinearLayout notificationView;
        public ViewHolder(View itemView) {
            super(itemView);
             titleText = (TextView) itemView.findViewById(R.id.title);
             messageText = (TextView) itemView.findViewById(R.id.message);
             notificationView = (LinearLayout) itemView.findViewById(R.id.notification_view);
        }

    }
}
