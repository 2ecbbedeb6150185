/*
 * Renders a ChatActivity conversation from a shared list of MessageModel items, appending sent and
 * received messages through ArrayAdapter.add, which refreshes the list. getView reuses rows
 * through Holder and places a date header by comparing each message's date with the one before. It
 * aligns and colours each bubble by isSelf. meetingRequest parses a matching message into date,
 * time and place. Accept sends an acceptance text back through ChatActivity, and Reschedule hands
 * the parsed values to ChatActivity before opening its scheduling form.
 */
package com.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.ChatActivity;
import com.model.MessageModel;
import com.squareup.picasso.Picasso;
import com.utils.CircleTransform;
import com.utils.StringChecker;
import com.valvinia.eapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Chat rows: own messages on the right, the other person's on the left with their picture, and a
 * date line when the day changes. A meeting request from the other person (the text ChatActivity
 * composes: "I would like to ... a meeting with you" with Date/Time/Place lines) gets Accept and
 * Reschedule buttons, except in private-note mode.
 */
public class ChatConversationAdapter extends ArrayAdapter<MessageModel> {

    private final LayoutInflater layoutInflater;
    private final int resource;
    /**
     * When true no meeting buttons appear, whoever sent the message.
     */
    private final boolean isPrivate;
    /**
     * Receives the accept and reschedule actions; the adapter calls into it directly.
     */
    private final ChatActivity chatActivity;

    public ChatConversationAdapter(Context context, int resource, ArrayList<MessageModel> messages, boolean isPrivate, ChatActivity chatActivity) {
        // The list is shared with ChatActivity, which also adds older pages to it directly.
        super(context, resource, messages);
        this.layoutInflater = LayoutInflater.from(context);
        this.resource = resource;
        this.isPrivate = isPrivate;
        this.chatActivity = chatActivity;
    }

    /** Appends the user's own message just sent. */
    public void updateReceiptsList(String msg) {
        // Own messages are dated "Today", so a sent message gets a date line only when the
        // previous item's date differs from that string.
        MessageModel model = new MessageModel();
        model.setSelf(true);
        model.setMsg(msg);
        model.setDate("Today");
        // Time comes from the device clock in 24-hour form, e.g. 14:05.
        model.setTime(new SimpleDateFormat("HH:mm").format(new Date()));
        add(model);
    }

    /** Appends a message received live from the other person. */
    public void updateSenderList(MessageModel model) {
        add(model);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(resource, parent, false);
            holder = new Holder();
            holder.dateView = (TextView) convertView.findViewById(R.id.chat_date);
            holder.bubbleRow = (LinearLayout) convertView.findViewById(R.id.bubble_row);
            holder.senderImage = (ImageView) convertView.findViewById(R.id.sender_image);
            holder.messageView = (TextView) convertView.findViewById(R.id.message_text);
            holder.timeView = (TextView) convertView.findViewById(R.id.message_time);
            holder.meetingActions = (LinearLayout) convertView.findViewById(R.id.meeting_actions);
            holder.acceptButton = (Button) convertView.findViewById(R.id.accept_meeting);
            holder.rescheduleButton = (Button) convertView.findViewById(R.id.reschedule_meeting);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MessageModel message = getItem(position);

        // A date line shows on the first row and wherever the date differs from the previous row.
        // TextUtils.equals treats two null dates as equal.
        boolean newDay = position == 0 || !TextUtils.equals(message.getDate(), getItem(position - 1).getDate());
        holder.dateView.setVisibility(newDay ? View.VISIBLE : View.GONE);
        holder.dateView.setText(message.getDate());

        // Alignment, colour and picture are set on every bind because a reused row may still carry
        // the other side's look.
        holder.bubbleRow.setGravity(message.isSelf() ? Gravity.END : Gravity.START);
        holder.messageView.setTextColor(ContextCompat.getColor(getContext(), message.isSelf() ? R.color.colorPrimary : R.color.grey_dark));
        if (message.isSelf()) {
            holder.senderImage.setVisibility(View.GONE);
        } else {
            holder.senderImage.setVisibility(View.VISIBLE);
            // Blank picture URLs set the default image directly, so a recycled row does not keep
            // an earlier sender's picture.
            if (StringChecker.isNotBlank(message.getSender_pic())) {
                Picasso.with(getContext()).load(message.getSender_pic()).transform(new CircleTransform())
                        .placeholder(R.drawable.user_profile).into(holder.senderImage);
            } else {
                holder.senderImage.setImageResource(R.drawable.user_profile);
            }
        }
        holder.messageView.setText(message.getMsg());
        holder.timeView.setText(message.getTime());

        // Kept final so this row's listeners use this message's values. The listeners are replaced
        // on every bind.
        final List<String> meeting = meetingRequest(message);
        holder.meetingActions.setVisibility(meeting != null ? View.VISIBLE : View.GONE);
        if (meeting != null) {
            holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Echoes the parsed values back, e.g. Date Mon, Time 10:00 and Place Hall A
                    // give a four-line acceptance message.
                    chatActivity.getResponseFromAdapter("I accept your meeting request" + "\n" + "Date : " + meeting.get(0)
                            + "\n" + "Time : " + meeting.get(1) + "\n" + "Place : " + meeting.get(2));
                }
            });
            holder.rescheduleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parsed values go to ChatActivity before its schedule form opens in
                    // Reschedule mode.
                    chatActivity.updateMeetingRequest(meeting);
                    chatActivity.openScheduleMeeting("Reschedule");
                }
            });
        }
        return convertView;
    }

    /** [date, time, place] of another person's meeting request, or null for any other message. */
    private List<String> meetingRequest(MessageModel message) {
        String msg = message.getMsg();
        if (message.isSelf() || isPrivate || msg == null || !msg.startsWith("I would like to ") || !msg.contains(" a meeting with you")) {
            return null;
        }
        String date = "", time = "", place = "";
        // Lines are matched by prefix. A missing line leaves its part empty, and a repeated one
        // keeps the last value, e.g. "Time : 10:30" yields "10:30".
        for (String line : msg.split("\n")) {
            if (line.startsWith("Date : ")) {
                date = line.substring("Date : ".length());
            } else if (line.startsWith("Time : ")) {
                time = line.substring("Time : ".length());
            } else if (line.startsWith("Place : ")) {
                place = line.substring("Place : ".length());
            }
        }
        // Fixed order date, time, place, which the accept text reads by index 0 to 2.
        return Arrays.asList(date, time, place);
    }

    static class Holder {
        TextView dateView;
        LinearLayout bubbleRow;
        ImageView senderImage;
        TextView messageView;
        TextView timeView;
        LinearLayout meetingActions;
        Button acceptButton;
        Button rescheduleButton;
    }
}
