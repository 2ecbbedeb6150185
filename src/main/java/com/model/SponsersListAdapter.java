/*
 * Shows a list of Sponsers items in a RecyclerView: onCreateViewHolder inflates sponsors_row,
 * CustomViewHolder caches its image and two text views, and onBindViewHolder fills the title and
 * content text and loads the picture URL with Picasso. The list and Context come from the
 * constructor; the Context is used only for the Picasso call. The row count follows the list's
 * size.
 */
package com.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;

import java.util.List;

public class SponsersListAdapter extends RecyclerView.Adapter<SponsersListAdapter.CustomViewHolder> {

    /**
     * Held by reference; a null list is allowed because getItemCount reports zero rows for it.
     */
    private List<Sponsers> sponsersList;
    private Context mContext;

    public SponsersListAdapter(Context context,List<Sponsers> sponsersList){
        this.sponsersList=sponsersList;
        this.mContext=context;
    }
    @Override
    public SponsersListAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sponsors_row,null);
        return new SponsersListAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        // The lookup sits outside the try, so only failures after it are caught.
        Sponsers sponsers=sponsersList.get(position);
        // Any exception while binding hides the image, such as Picasso's for an empty URL; a failed
        // load handled by Picasso shows the error drawable instead.
        try {
            customViewHolder.titleText.setText(sponsers.getTitle());
            customViewHolder.contentText.setText(sponsers.getContent());
            customViewHolder.sponserImage.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(sponsers.getPic_url()).error(R.drawable.profile_demo).into(customViewHolder.sponserImage);
        }catch (Exception e){
            // Hidden for this sponsor only; the next bind of the recycled row shows it again.
            customViewHolder.sponserImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return (sponsersList != null?sponsersList.size():0);
    }


    /**
     * Finds the image and both text views once per inflated row, so each bind reuses them.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder{
        protected ImageView sponserImage;
        protected TextView titleText;
        protected TextView contentText;

        public CustomViewHolder(View itemView) {
            super(itemView);
            sponserImage=(ImageView)itemView.findViewById(R.id.sponser_image);
            titleText=(TextView)itemView.findViewById(R.id.title);
            contentText=(TextView)itemView.findViewById(R.id.content);
        }
    }

}
