/*
 * Shows floor plan images, one page per FloorModel, in a ViewPager linked to a TabLayout titled by
 * hall name. onCreate takes the list from the host MainActivity and falls back to saved state when
 * that list is empty; onSaveInstanceState stores it again. onCreateView builds the view once and
 * calls loadData. loadData attaches the pager adapter when the list has items, otherwise it shows
 * a "coming soon" message when online or the connection-problem view when offline. The adapter
 * loads each hall image with Picasso into a zoomable TouchImageView.
 */
package com.activity.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.MainActivity;
import com.model.FloorModel;
import com.network.ConnectionProvider;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.TouchImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FloorPlan extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Collects the hall image URLs read in loadData; entries are appended on each pass.
     */
    private List<String> image_url= new ArrayList<>();
    private View view,v_conProbelm;
    private TabLayout tabFloorPlan;
    private LinearLayout pageIndicator;
    private ViewPager mViewPager;
    private List<FloorModel> floorModelList;
    private ImageView[] dots;
    private int dotsCount;
    private TextView default_Msg;

    public FloorPlan() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On a later call the kept view is detached from its container and returned as is, so
        // loadData runs only on the first call.
        if (view != null) {
            container.removeView(view);
        } else {

            view=inflater.inflate(R.layout.floor_plan,container ,false);

            default_Msg=(TextView)view.findViewById(R.id.defualt_message);
            v_conProbelm=view.findViewById(R.id.con_problem_view);

            tabFloorPlan = ( TabLayout ) view.findViewById ( R.id.tabs_floorPlan );
            mViewPager = ( ViewPager ) view.findViewById ( R.id.viewPageAndroid );
            pageIndicator=(LinearLayout)view. findViewById(R.id.viewPagerCountDots);
            // loadData runs before setupWithViewPager so the adapter is already attached when the
            // tabs are built from its page titles.
            loadData();
            mViewPager.addOnPageChangeListener(this);
            tabFloorPlan.setupWithViewPager(mViewPager);

            v_conProbelm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retry();
                }
            });
        }
        return view;
    }

    private void loadData() {

        // A non-empty list is shown even offline; only an empty list combined with no connection
        // brings up the connection-problem view.
        if(ConnectionProvider.isConnectingToInternet(getContext()) || floorModelList.size() != 0) {
            if(floorModelList.size() != 0)
            for (int i = 0; i < floorModelList.size(); i++) {
                FloorModel floorModel = floorModelList.get(i);
                image_url.add(floorModel.getHallImage());

                // The adapter wraps the same list, so pages and tabs follow floorModelList order.
                FloorPlanAdapter pagerAdapter = new FloorPlanAdapter(getContext(),floorModelList);
                mViewPager.setAdapter(pagerAdapter);
                tabFloorPlan.addOnTabSelectedListener(pagerAdapter);
            }else{

                if (default_Msg.getVisibility()==View.GONE){

                    default_Msg.setVisibility(View.VISIBLE);
                }
                default_Msg.setText(getString(R.string.coming_soon));
            }

        }else {

            if(v_conProbelm.getVisibility() == View.GONE){

                v_conProbelm.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {

        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") +
                ",Floor Plan");
        super.onResume();
    }

    /**
     * When online and the problem view is showing, it hides the view and starts MainActivity again
     * rather than reloading here. Offline, the problem view stays visible.
     */
    public void retry(){
        if (ConnectionProvider.isConnectingToInternet(getContext())) {

            if(v_conProbelm.getVisibility() == View.VISIBLE) {

                v_conProbelm.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        } else {

            if(v_conProbelm.getVisibility() == View.GONE){

                v_conProbelm.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Turns each FloorModel into one zoomable image page; it also listens to tab selection to move
     * the pager.
     */
    public class FloorPlanAdapter extends PagerAdapter implements TabLayout.OnTabSelectedListener {

        Context context;
        private List<String> image_url= new ArrayList<>();
        private List<FloorModel> floorModelList;

        public FloorPlanAdapter(Context context, List<FloorModel> floorModelList){
            this.context=context;
            this.floorModelList=floorModelList;
        }

        @Override
        public int getCount() {
            return floorModelList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the image view itself, as returned by instantiateItem.
            return view==object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // MATRIX scaling lets TouchImageView apply its own zoom and pan transforms.
            final TouchImageView imageView = new TouchImageView( this.context );
            imageView.setScaleType(ImageView.ScaleType.MATRIX );


            // One progress dialog per page being built; it is dismissed on the first success or
            // the first failure, and a second failure shows a toast instead.
            final ProgressDialog progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage("Please wait");
            progressDialog.show();

            // On failure the image is requested a second time before an error is shown
            Picasso.with(this.context)
                    .load(floorModelList.get(position).getHallImage())
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError() {
                            progressDialog.dismiss();

                            Picasso.with(context)
                                    .load(floorModelList.get(position).getHallImage())
                                    .into(imageView, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            progressDialog.dismiss();
                                        }

                                        @Override
                                        public void onError() {
                                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                                        }
                                    });
                        }
                    });

            // The image view is added at index 0 and zoom is limited to 5x.
            container.addView(imageView, 0);
            imageView.setMaxZoom ( 5f );

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView((TouchImageView) object);

        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels come from the hall names, in list order.
            return floorModelList.get(position).getHallName();
        }

        /**
         * Selecting, unselecting or reselecting a tab all move the pager to that tab's position.
         */
        @Override
        public void onTabSelected ( TabLayout.Tab tab ) {
            mViewPager.setCurrentItem ( tab.getPosition () );
        }

        @Override
        public void onTabUnselected ( TabLayout.Tab tab ) {
            mViewPager.setCurrentItem ( tab.getPosition () );

        }

        @Override
        public void onTabReselected ( TabLayout.Tab tab ) {
            mViewPager.setCurrentItem ( tab.getPosition () );

        }
    }

    private void setUIPageViewController() {

        dotsCount = floorModelList.size();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {

            dots[i] = new ImageView(getContext());
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            pageIndicator.addView(dots[i], params);
        }

        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // The host must be a MainActivity. If its list is empty and no saved state exists, the
            // bundle lookup throws, the exception is printed, and the empty list stays assigned.
            MainActivity activity = (MainActivity) getActivity();
            floorModelList = activity.getFloorPlanList();
            if(floorModelList.size() == 0){
                floorModelList = (List<FloorModel>) savedInstanceState.getSerializable("floorList");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the "floorList" key read back in onCreate; the cast requires the list
        // instance to be serializable.
        outState.putSerializable("floorList", (Serializable) floorModelList);
    }
}
