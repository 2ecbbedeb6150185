/*
 * Feeds a pager with one page per sponsor in the list. Each page is a new ImageView whose picture
 * Picasso loads from that sponsor's URL. The image is resized to 60 by 60, then stretched to fill
 * the page.
 */
package com.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.model.Sponsers;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private Context mcontext;
    private List<Sponsers> sponsorsLogoImages;

    public ViewPagerAdapter(Context mcontext, List<Sponsers> sponsorsLogoImages) {
        this.mcontext = mcontext;
        this.sponsorsLogoImages = sponsorsLogoImages;
    }

    @Override
    public int getCount() {
        return sponsorsLogoImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key object, so a view belongs to an item only when both are the
        // same reference.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mcontext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.with(mcontext).load(sponsorsLogoImages.get(position).getPic_url()).resize(60, 60).into(imageView);
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }
}
