/*
 * Binds each feed post model to a row inflated from feeds_row, filling the text fields and loading
 * the poster's picture through Picasso with a circle transform. The post image and the action
 * button are shown only when their data is present. ViewHolder looks the row's views up once so
 * recycled rows can reuse them. onBindViewHolder sets every optional view's state on each bind, so
 * a recycled row never keeps the previous post's picture, image or button. Opening a chat goes
 * through the Feeds fragment's startActivity; the adapter's context only builds the intent and
 * feeds Picasso.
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
import android.widget.TextView;

import com.activity.ChatActivity;
import com.activity.Fragment.Feeds;
import com.model.FeedsModel;
import com.squareup.picasso.Picasso;
import com.utils.CircleTransform;
import com.utils.StringChecker;
import com.valvinia.eapp.R;

import java.util.List;

/**
 * Feed posts: poster picture, title, date, text and an optional image. A post whose action is
 * "chat" with an id shows the action label as a button that opens that conversation.
 */
public class FeedsAdapter extends RecyclerView.Adapter<FeedsAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list is stored by reference, so changes to it appear only after the caller
     * notifies this adapter.
     */
    private List<FeedsModel> feedsList;
    /**
     * The fragment that starts ChatActivity when a post's action button is tapped.
     */
    private Feeds feeds;

    public FeedsAdapter(Context context, List<FeedsModel> feedsList, Feeds feeds) {
        this.context = context;
        this.feedsList = feedsList;
        this.feeds = feeds;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feeds_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener created below can read this post's id when tapped.
        final FeedsModel feed = feedsList.get(position);
        holder.titleView.setText(feed.getTitle());
        holder.dateView.setText(feed.getDate());
        holder.contentView.setText(feed.getContent());

        // When the URL is blank the placeholder is set directly, so a recycled row does not keep
        // another poster's picture.
        if (StringChecker.isNotBlank(feed.getUser_image())) {
            Picasso.with(context).load(feed.getUser_image()).transform(new CircleTransform())
                    .placeholder(R.drawable.user_profile).into(holder.userImage);
        } else {
            holder.userImage.setImageResource(R.drawable.user_profile);
        }

        // GONE rather than INVISIBLE, so a post without an image takes no space for it.
        if (StringChecker.isNotBlank(feed.getImage())) {
            holder.feedImage.setVisibility(View.VISIBLE);
            Picasso.with(context).load(feed.getImage()).into(holder.feedImage);
        } else {
            holder.feedImage.setVisibility(View.GONE);
        }

        // Calling equals on the literal is null-safe, so a post with no activity takes the else
        // branch and hides the button.
        if ("chat".equals(feed.getActivity()) && StringChecker.isNotBlank(feed.getId())) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setText(feed.getLabel());
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent openChatActivity = new Intent(context, ChatActivity.class);
                    // The post id is passed under the key "id".
                    openChatActivity.putExtra("id", feed.getId());
                    feeds.startActivity(openChatActivity);
                }
            });
        } else {
            holder.actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's size each time RecyclerView asks.
        return feedsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView userImage, feedImage;
        TextView titleView, dateView, contentView;
        Button actionButton;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each view is found once when the holder is created, not on every bind.
            userImage = (ImageView) itemView.findViewById(R.id.user_image);
            titleView = (TextView) itemView.findViewById(R.id.title);
            dateView = (TextView) itemView.findViewById(R.id.date);
            contentView = (TextView) itemView.findViewById(R.id.content);
            feedImage = (ImageView) itemView.findViewById(R.id.feed_image);
            actionButton = (Button) itemView.findViewById(R.id.action);
        }
    }
}
