/*
 * Builds the "More" screen: a profile header, fixed shortcuts to bookmarks, notifications,
 * settings and event selection, and a table of extra tabs taken from the host activity's tab list.
 * The fragment borrows MainActivity's view pagers, tab layouts, fragment container and selected
 * tab positions. Most destinations follow one pattern: deselect the current main tab, hide both
 * pagers, show the container, then put a fragment in it with a back stack entry. The root view is
 * built once and reused on later onCreateView calls. A one-time guided tour over the header icons
 * runs only after the fragment is both started and visible.
 */
package com.activity.Fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.activity.SelectEventScreen;
import com.model.CoachMarkScreenData;
import com.model.EventModel;
import com.model.OrganiserModel;
import com.model.TabsInfo;
import com.model.User;
import com.squareup.picasso.Picasso;
import com.valvinia.eapp.R;
import com.utils.CircleTransform;
import com.utils.CoachMarksSaveddData;
import com.utils.StringChecker;

import java.util.ArrayList;
import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * Must be hosted by MainActivity, because onCreateView and the click handlers cast getActivity()
 * to it and read its public fields and methods.
 */
public class MoreTab extends Fragment {
    private List<String> nameTab = new ArrayList<String>();
    private ImageView bookmarkImage;
    /**
     * Key compared with each saved coach mark entry's screen name in showCoachMarks, so this
     * screen's tour flag can be found.
     */
    private String screenName = "moreTab";
    /**
     * Shared across the tour steps: onDismiss changes the target and text on this same builder and
     * then builds the next GuideView from it.
     */
    private GuideView.Builder builder;
    private GuideView mGuideView;
    private TextView demoBook;
    private LinearLayout editProfile;
    private User user;
    private TextView name;
    private TextView title;
    private TextView unreadNotification;
    /**
     * Cached root view; when it is not null, onCreateView returns it as is, so the listeners and
     * tab rows are created only once.
     */
    private View view;
    private ImageView userImage;
    private RelativeLayout rlBookmark;
    private RelativeLayout rlNotification;
    private RelativeLayout rlSetting;
    private RelativeLayout rlSelectEvent;
    private TextView version;
    private TableLayout tabsName;
    private ViewPager viewPager;
    private ViewPager bottomVpager;
    private TabLayout tabLayout;
    /**
     * Container from MainActivity that shows fragments opened from this screen; handlers set it
     * VISIBLE before adding a fragment to R.id.add_more_fragment.
     */
    public RelativeLayout addMoreFragment;
    /**
     * Index of the main tab to deselect. It is an int copied from MainActivity in onCreateView, so
     * later changes in the activity do not reach it.
     */
    public int mainTabPos = 0;
    private TabLayout bottomTab;
    /**
     * Same kind of copied snapshot as mainTabPos, but for the bottom tab; only the edit profile
     * handler uses it.
     */
    public int bottomTabPos;
    private ImageView backgroundImage;
    private int notificationCount = 0;
    private ImageView eventListImage;
    /**
     * Overwritten on every pass of the row loop, so after onCreateView it holds the row_view of
     * the last row added, or stays null if no rows were built.
     */
    private View bottomView;
    /**
     * The activity's own list reference, not a copy; the row loop and the default click branch
     * both index into it.
     */
    private ArrayList<TabsInfo> tabsInfo;
    /**
     * Set in onStart and paired with isVisible, because onStart and setUserVisibleHint can arrive
     * in either order and the tour needs both.
     */
    private Boolean isStarted = false;
    private Boolean isVisible = false;
    private ImageView settingImage;
    private ImageView notificationImage;

    /**
     * The fragment framework creates fragments again through a public no-argument constructor, so
     * this one has to stay.
     */
    public MoreTab() {
        // Required empty public constructor
    }

    /**
     * On the first call it inflates and binds the layout, copies shared state from MainActivity,
     * fills the header and builds a row for each extra tab. On later calls it calls removeView on
     * the passed container and returns the cached view with its existing listeners.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            container.removeView(view);
        } else {
            view = inflater.inflate(R.layout.more_tab_layout, container, false);

            userImage = (ImageView) view.findViewById(R.id.profileImage);
            name = (TextView) view.findViewById(R.id.name);
            title = (TextView) view.findViewById(R.id.title);
            rlBookmark = (RelativeLayout) view.findViewById(R.id.rl_bookmark);
            rlNotification = (RelativeLayout) view.findViewById(R.id.rl_notification);
            rlSetting = (RelativeLayout) view.findViewById(R.id.rl_setting);
            rlSelectEvent = (RelativeLayout) view.findViewById(R.id.rl_select_event);
            tabsName = (TableLayout) view.findViewById(R.id.moreTab);
            backgroundImage = (ImageView) view.findViewById(R.id.background_image);
            unreadNotification = (TextView) view.findViewById(R.id.announcement_text);
            demoBook = (TextView) view.findViewById(R.id.demo_book);
            editProfile = (LinearLayout) view.findViewById(R.id.ll_profile);
            bookmarkImage = view.findViewById(R.id.bookmark_image);
            notificationImage = view.findViewById(R.id.announcement_image);
            settingImage = view.findViewById(R.id.setting_img);
            eventListImage = view.findViewById(R.id.select_event);
            // Local only: it is needed only to attach the store link listener below.
            TextView tentimesApp = (TextView) view.findViewById(R.id.tentimesApp);
            version = (TextView) view.findViewById(R.id.version);
            try {
                // This local String hides the version field, which is why the next line writes
                // through this.version. On any exception the stack trace is printed and the text
                // keeps its layout value.
                String version = AppController.getInstance().getPackageVersion("abc");
                this.version.setText("v" + version);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These are references to the activity's widgets, so the visibility and selection
            // changes made here act on the host's UI.
            viewPager = ((MainActivity) getActivity()).viewPager;
            bottomVpager=((MainActivity) getActivity()).bottomVpager;
            tabLayout = ((MainActivity) getActivity()).tabLayout;
            bottomTab=((MainActivity)getActivity()).bottomTab;
            addMoreFragment = ((MainActivity) getActivity()).addMoreFragment;
            bottomTabPos = ((MainActivity) getActivity()).bottomTabPos;
            mainTabPos = ((MainActivity) getActivity()).mainTabPos;
            // A positive count is shown as the badge text, for example 3 shows "3". Zero or a
            // negative count hides the badge.
            notificationCount = ((MainActivity) getActivity()).initNotificationCount();
            if (notificationCount > 0) {
                unreadNotification.setText(String.valueOf(notificationCount));
                unreadNotification.setVisibility(View.VISIBLE);
            } else {
                unreadNotification.setVisibility(View.GONE);
            }
            user = AppController.getInstance().getUser_2();
            // The demo booking link is shown and wired only when the app_id string resource is
            // exactly "-1"; in every other case it keeps its layout visibility.
            if (getString(R.string.app_id).equals("-1")) {
                demoBook.setVisibility(View.VISIBLE);
                demoBook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) getActivity()).bookDemo();
                    }
                });
            }

            // A user with exactly one event gets no event picker row. This also changes the last
            // coach mark step, which checks the row's visibility.
            if(user.getEventCount().equals(1)){
                rlSelectEvent.setVisibility(View.GONE);
            }

            // Must come after user is read just above, because setUserProfile reads user's fields
            // directly.
            setUserProfile();

            tentimesApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tries the store's market URI first. If no installed activity can handle it,
                    // ActivityNotFoundException is caught and the same listing opens through the
                    // web URL.
                    Uri uri = Uri.parse("market://details?id=com.valvinia");
                    Intent gotoPlay = new Intent(Intent.ACTION_VIEW, uri);

                    try {
                        startActivity(gotoPlay);
                    } catch (android.content.ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.valvinia")));
                    }
                }
            });
            // Unlike the tab rows, this also deselects the bottom tab. It uses
            // commitAllowingStateLoss, which still commits after the activity has saved its state,
            // but the transaction can be lost if that state is restored.
            editProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                    tabLayout.setSelectedTabIndicatorHeight(0);
                    bottomTab.getTabAt(bottomTabPos).getCustomView().setSelected(false);
                    if (viewPager.getVisibility() == View.VISIBLE) {
                        viewPager.setVisibility(View.GONE);
                    }
                    if(bottomVpager.getVisibility()==View.VISIBLE){
                        bottomVpager.setVisibility(View.GONE);
                    }
                    if (addMoreFragment.getVisibility() == View.GONE) {
                        addMoreFragment.setVisibility(View.VISIBLE);
                    }
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("editProfile").
                            add(R.id.add_more_fragment, new EditProfile()).commitAllowingStateLoss();

                }
            });

            // Rows start at index 4, so the first four entries get no row here. With 7 entries,
            // rows are built for indexes 4, 5 and 6; with 4 or fewer entries the table stays
            // empty.
            tabsInfo = ((MainActivity) getActivity()).tabsInfos;
            for (int i = 4; i < tabsInfo.size(); i++) {
                TableRow row = new TableRow(getActivity());
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(layoutParams);
                LayoutInflater rowInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent; the layout params are supplied when the view is added
                // to the row below.
                View rowView = rowInflater.inflate(R.layout.tab_row, null);
                TabHolder holder = new TabHolder();
                holder.tabName = rowView.findViewById(R.id.tab_name);
                holder.rowBottom = rowView.findViewById(R.id.row_view);
                holder.img1 = rowView.findViewById(R.id.image1);
                holder.img2 = rowView.findViewById(R.id.image2);
                holder.img3 = rowView.findViewById(R.id.image3);
                holder.tabName.setText(tabsInfo.get(i).getTabName());
                // Holder is kept as the row view's tag so its sub-views can be reached without
                // looking them up again.
                rowView.setTag(holder);
                row.addView(rowView, layoutParams);
                // The row's view id is the numeric tab id, and the click switch reads it back
                // through v.getId(). A tab id that is not a numeric string makes parseInt throw
                // NumberFormatException here.
                row.setId(Integer.parseInt(tabsInfo.get(i).getTabId()));
                // Adds extra icons by tab id: "15" puts a map icon in img3, "19" a share icon in
                // img2 and a mail icon in img3, and "17" a floor icon in img3. Any other id keeps
                // the images as the row layout defines them.
                switch (tabsInfo.get(i).getTabId()) {
                    case "15":
                        holder.img3.setImageDrawable(getResources().getDrawable(R.drawable.gmap));
                        holder.img3.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                        break;
                    case "19":
                        holder.img2.setImageDrawable(getResources().getDrawable(R.drawable.share_grey));
                        holder.img2.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                        holder.img3.setImageDrawable(getResources().getDrawable(R.drawable.mail_grey));
                        holder.img3.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                        break;
                    case"17":
                        holder.img3.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                        holder.img3.setImageDrawable(getResources().getDrawable(R.drawable.floor_grey));
                        break;
                    default:
                        break;
                }

                // Dispatches on the row id. Ids 10 to 20 open built-in screens or call the
                // activity, and every other id goes to the default branch, which looks up the
                // matching tab entry.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each fragment case shows the container, deselects the main tab, hides
                        // its indicator and both pagers, and then uses add with its own back stack
                        // name, so pressing back removes the screen again.
                        switch (v.getId()) {
                            case 10:
                                if (addMoreFragment.getVisibility() == View.GONE) {
                                    addMoreFragment.setVisibility(View.VISIBLE);
                                }
                                tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                                tabLayout.setSelectedTabIndicatorHeight(0);
                                if (viewPager.getVisibility() == View.VISIBLE) {
                                    viewPager.setVisibility(View.GONE);
                                }
                                if(bottomVpager.getVisibility()==View.VISIBLE){
                                    bottomVpager.setVisibility(View.GONE);
                                }
                                // add keeps any fragment already in the container underneath the
                                // new one. Plain commit throws if it runs after the activity has
                                // saved its state.
                                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("agenda").
                                        add(R.id.add_more_fragment, new Agenda()).commit();
                                break;
                            case 11:
                                if (addMoreFragment.getVisibility() == View.GONE) {
                                    addMoreFragment.setVisibility(View.VISIBLE);
                                }
                                tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                                tabLayout.setSelectedTabIndicatorHeight(0);
                                if (viewPager.getVisibility() == View.VISIBLE) {
                                    viewPager.setVisibility(View.GONE);
                                }
                                if(bottomVpager.getVisibility()==View.VISIBLE){
                                    bottomVpager.setVisibility(View.GONE);
                                }
                                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("visitor").
                                        add(R.id.add_more_fragment, new Visitors()).commit();

                                break;
                            case 12:
                                if (addMoreFragment.getVisibility() == View.GONE) {
                                    addMoreFragment.setVisibility(View.VISIBLE);
                                }
                                tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                                tabLayout.setSelectedTabIndicatorHeight(0);
                                if (viewPager.getVisibility() == View.VISIBLE) {
                                    viewPager.setVisibility(View.GONE);
                                }
                                if(bottomVpager.getVisibility()==View.VISIBLE){
                                    bottomVpager.setVisibility(View.GONE);
                                }
                                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("ExhibitorFragment").
                                        add(R.id.add_more_fragment, new ExhibitorsFragment()).commit();

                                break;
                            case 13:
                                if (addMoreFragment.getVisibility() == View.GONE) {
                                    addMoreFragment.setVisibility(View.VISIBLE);
                                }
                                tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                                tabLayout.setSelectedTabIndicatorHeight(0);
                                if (viewPager.getVisibility() == View.VISIBLE) {
                                    viewPager.setVisibility(View.GONE);
                                }
                                if(bottomVpager.getVisibility()==View.VISIBLE){
                                    bottomVpager.setVisibility(View.GONE);
                                }
                                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Speaker").
                                        add(R.id.add_more_fragment, new Speaker()).commit();

                                break;
                            case 14:
                                tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                                if (addMoreFragment.getVisibility() == View.GONE) {
                                    addMoreFragment.setVisibility(View.VISIBLE);
                                }
                                tabLayout.setSelectedTabIndicatorHeight(0);
                                if (viewPager.getVisibility() == View.VISIBLE) {
                                    viewPager.setVisibility(View.GONE);
                                }
                                if(bottomVpager.getVisibility()==View.VISIBLE){
                                    bottomVpager.setVisibility(View.GONE);
                                }

                                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Badge").
                                        add(R.id.add_more_fragment, new Badge()).commit();

                                break;
                            case 15:
                                tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                                if (addMoreFragment.getVisibility() == View.GONE) {
                                    addMoreFragment.setVisibility(View.VISIBLE);
                                }
                                tabLayout.setSelectedTabIndicatorHeight(0);
                                if (viewPager.getVisibility() == View.VISIBLE) {
                                    viewPager.setVisibility(View.GONE);
                                }
                                if(bottomVpager.getVisibility()==View.VISIBLE){
                                    bottomVpager.setVisibility(View.GONE);
                                }
                                // The event model is put on the activity's intent as an extra, a
                                // place shared with the fragment added next.
                                EventModel eventModel=((MainActivity)getActivity()).getEventModel();
                              getActivity().getIntent().putExtra("Event Model", eventModel);

                                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Map").
                                        add(R.id.add_more_fragment, new Map()).commit();

                                break;
                            // Sponsors, and share with id 19, are handed to MainActivity without
                            // touching the container or the pagers.
                            case 16:
                                ((MainActivity)getActivity()).openSponsorsTab();
                                break;
                            case 17:
                                tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                                if (addMoreFragment.getVisibility() == View.GONE) {
                                    addMoreFragment.setVisibility(View.VISIBLE);
                                }
                                tabLayout.setSelectedTabIndicatorHeight(0);
                                if (viewPager.getVisibility() == View.VISIBLE) {
                                    viewPager.setVisibility(View.GONE);
                                }
                                if(bottomVpager.getVisibility()==View.VISIBLE){
                                    bottomVpager.setVisibility(View.GONE);
                                }
                                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("FloorPlan").
                                        add(R.id.add_more_fragment, new FloorPlan()).commit();

                                break;
                            // The main tab is deselected even when organiserModel is null; in that
                            // case nothing else changes and no screen opens.
                            case 18:
                                tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                                OrganiserModel organiserModel = ((MainActivity) getActivity()).getOrganiserModel();
                                if (organiserModel != null) {
                                    if (addMoreFragment.getVisibility() == View.GONE) {
                                        addMoreFragment.setVisibility(View.VISIBLE);
                                    }
                                    tabLayout.setSelectedTabIndicatorHeight(0);
                                    if (viewPager.getVisibility() == View.VISIBLE) {
                                        viewPager.setVisibility(View.GONE);
                                    }
                                    if(bottomVpager.getVisibility()==View.VISIBLE){
                                        bottomVpager.setVisibility(View.GONE);
                                    }
                                    getActivity().getIntent().putExtra("organiserModel", organiserModel);
                                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Organiser").
                                            add(R.id.add_more_fragment, new Organiser()).commit();
                                }

                                break;
                            case 19:

                                ((MainActivity)getActivity()).shareAndInvide();
                                break;
                            case 20:
                                tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                                if (addMoreFragment.getVisibility() == View.GONE) {
                                    addMoreFragment.setVisibility(View.VISIBLE);
                                }
                                tabLayout.setSelectedTabIndicatorHeight(0);
                                if (viewPager.getVisibility() == View.VISIBLE) {
                                    viewPager.setVisibility(View.GONE);
                                }
                                if(bottomVpager.getVisibility()==View.VISIBLE){
                                    bottomVpager.setVisibility(View.GONE);
                                }
                                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Feeds").
                                        add(R.id.add_more_fragment, new Feeds()).commit();

                                break;
                            default:
                                // Looks for the entry whose tab id matches the clicked id and
                                // stops at the first match, because the break inside the if leaves
                                // the loop.
                                for (int i = 0; i<= tabsInfo.size(); i++) {
                                    if (v.getId() == Integer.parseInt(tabsInfo.get(i).getTabId())) {
                                        String type = tabsInfo.get(i).getType();

                                        // Only the "weblink" and "contain" types do anything; a
                                        // match of any other type ends the search with no action.
                                        if (type.equals("weblink") || type.equals("contain")) {
                                            // URLs containing the social site's domain are opened
                                            // outside the app, using an ACTION_VIEW intent on the
                                            // address chosen by getFacebookPageURL.
                                            if (tabsInfo.get(i).getValue().contains("www.facebook.com")) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse(getFacebookPageURL(getContext(), tabsInfo.get(i).getValue())));
                                                startActivity(intent);
                                            } else {
                                                // URLs ending in ".pdf" skip the container and pager
                                                // visibility changes but still get their extras set
                                                // and open WebViewOpenFragment below.
                                                if(!tabsInfo.get(i).getValue().endsWith(".pdf")) {
                                                    if (addMoreFragment.getVisibility() == View.GONE) {
                                                        addMoreFragment.setVisibility(View.VISIBLE);
                                                    }
                                                    tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                                                    tabLayout.setSelectedTabIndicatorHeight(0);
                                                    if (viewPager.getVisibility() == View.VISIBLE) {
                                                        viewPager.setVisibility(View.GONE);
                                                    }
                                                    if (bottomVpager.getVisibility() == View.VISIBLE) {
                                                        bottomVpager.setVisibility(View.GONE);
                                                    }
                                                }
                                                // The URL and the tab name travel to the web view
                                                // screen as extras on the activity's intent, under
                                                // the keys "url" and "headline".
                                                getActivity().getIntent().putExtra("url", tabsInfo.get(i).getValue());
                                                getActivity().getIntent().putExtra("headline", tabsInfo.get(i).getTabName());
                                                // This branch uses replace rather than add, so
                                                // fragments already in the container are removed
                                                // before the web view screen is shown.
                                                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("WebViewOpenFragment").replace(R.id.add_more_fragment, new WebViewOpenFragment()).commit();
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                        }
                    }
                });
                tabsName.addView(row);
                bottomView = holder.rowBottom;
            }
            // Same pattern as the tab rows, plus removeAllViews, which clears every view in the
            // container before MyFavrouriteTab is added.
            rlBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                    tabLayout.setSelectedTabIndicatorHeight(0);
                    if (viewPager.getVisibility() == View.VISIBLE) {
                        viewPager.setVisibility(View.GONE);
                    }
                    if(bottomVpager.getVisibility()==View.VISIBLE){
                        bottomVpager.setVisibility(View.GONE);
                    }
                    if (addMoreFragment.getVisibility() == View.GONE) {
                        addMoreFragment.setVisibility(View.VISIBLE);
                    }
                    addMoreFragment.removeAllViews();
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("MyBookmark").add(R.id.add_more_fragment, new MyFavrouriteTab()).commit();

                }
            });

            rlNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                    tabLayout.setSelectedTabIndicatorHeight(0);
                    if (viewPager.getVisibility() == View.VISIBLE) {
                        viewPager.setVisibility(View.GONE);
                    }
                    if(bottomVpager.getVisibility()==View.VISIBLE){
                        bottomVpager.setVisibility(View.GONE);
                    }
                    if (addMoreFragment.getVisibility() == View.GONE) {
                        addMoreFragment.setVisibility(View.VISIBLE);
                    }
                    addMoreFragment.removeAllViews();
                    // Hides the unread badge when notifications are opened; notificationCount
                    // itself is left unchanged.
                    unreadNotification.setVisibility(View.GONE);
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Notification").add(R.id.add_more_fragment, new NotificationFragment()).commit();

                }
            });
            rlSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                    tabLayout.setSelectedTabIndicatorHeight(0);
                    if (viewPager.getVisibility() == View.VISIBLE) {
                        viewPager.setVisibility(View.GONE);
                    }
                    if(bottomVpager.getVisibility()==View.VISIBLE){
                        bottomVpager.setVisibility(View.GONE);
                    }
                    if (addMoreFragment.getVisibility() == View.GONE) {
                        addMoreFragment.setVisibility(View.VISIBLE);
                    }
                    addMoreFragment.removeAllViews();
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("setting").add(R.id.add_more_fragment, new Settings()).commit();

                }
            });
            // Starts a separate activity; the pagers, tabs and container stay as they are.
            rlSelectEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getContext(),SelectEventScreen.class);
                    startActivity(intent);
                }
            });
        }

        return view;

    }

    /**
     * The null checks keep a resume before the first onCreateView from binding the profile. After
     * that, each resume reads the user again so header edits show up.
     */
    @Override
    public void onResume() {
        if (userImage != null && backgroundImage != null && name != null && title != null) {
            user = AppController.getInstance().getUser_2();
            setUserProfile();
        }
        super.onResume();
    }

    /**
     * Only non-blank values are written, so a blank name or designation leaves the previous text
     * in place. The picture is resized to 100 by 100 and made round, and profile_demo is shown if
     * loading fails.
     */
    private void setUserProfile() {
        if (StringChecker.isNotBlank(user.getPicUrl())){
            Picasso.with(getContext()).load(user.getPicUrl()).resize(100, 100).error(R.drawable.profile_demo).transform(new CircleTransform()).into(userImage);
        }
        if (StringChecker.isNotBlank(user.getUserName()))
            name.setText(user.getUserName());
        if (StringChecker.isNotBlank(user.getDesignation()))
            title.setText(user.getDesignation());
    }

    /**
     * Asks PackageManager for the named app package. If it is missing, NameNotFoundException
     * returns the URL unchanged. With a version code at or above the threshold, the URL is wrapped
     * in a facewebmodal URI; below it, a page URI built from the constant is returned.
     */
    public String getFacebookPageURL(Context context, String facebookUrl) {
        String FACEBOOK_PAGE_ID = "Facebook";
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + facebookUrl;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return facebookUrl; //normal web url
        }
    }

    /**
     * Covers the case where the visibility hint came first: the tour starts here once the fragment
     * is also started.
     */
    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;

        if (isVisible && isStarted) {
            showCoachMarks();
        }


    }

    /**
     * Pager adapters call this when the page's visibility changes, possibly before onStart, so the
     * flag is stored and the tour starts only if the fragment has already started.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isStarted && isVisible) {
            showCoachMarks();
        }

    }

    /**
     * Only calls the superclass; all view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Loads the saved coach mark list and finds each entry for this screen. If its flag is set,
     * the tour starts on the bookmark icon and the flag is cleared. A null list does nothing.
     */
    private void showCoachMarks() {
        CoachMarksSaveddData coachMarksSaveddData = new CoachMarksSaveddData();
        ArrayList<CoachMarkScreenData> coachMarkScreenDataLists = coachMarksSaveddData.getCoachMarkScreenData(getContext());

        if (coachMarkScreenDataLists != null) {
            for (int i = 0; i < coachMarkScreenDataLists.size(); i++) {
                if (coachMarkScreenDataLists.get(i).getScreenName().equals(screenName)) {

                    if (coachMarkScreenDataLists.get(i).isShowCoachMark()) {


                        // Tapping outside the highlight dismisses a step, and onDismiss then picks
                        // the next target from the id of the view just dismissed.
                        builder = new GuideView.Builder(getActivity())
                                .setTitle("My")
                                .setTitleTextSize(15)
                                .setContentTextSize(15)
                                .setContentText("Favourites")
                                .setTargetView(bookmarkImage)
                                .setGravity(GuideView.Gravity.center)
                                .setDismissType(GuideView.DismissType.outside)
                                .setGuideListener(new GuideView.GuideListener() {
                                    @Override
                                    public void onDismiss(View view) {
                                        // The steps go in order: bookmark, then notification, then
                                        // settings, and then event list if that row is visible. A
                                        // view id that does not match ends the chain by returning.
                                        if (view.getId() == bookmarkImage.getId()) {
                                            builder.setTargetView(notificationImage);
                                            builder.setTitle("My");
                                            builder.setContentText("Announcements");
                                            builder.setGravity(GuideView.Gravity.center);
                                        } else if (view.getId() == notificationImage.getId()) {
                                            builder.setTargetView(settingImage);
                                            builder.setTitle("My");
                                            builder.setContentText("Settings");
                                            builder.setGravity(GuideView.Gravity.center);

                                        } else {
                                            // The event list step is shown only when rlSelectEvent
                                            // is visible, that is when the user does not have
                                            // exactly one event; otherwise the tour ends after
                                            // settings.
                                            if(view.getId()==settingImage.getId()){
                                                if(rlSelectEvent.getVisibility()==View.VISIBLE){
                                                    builder.setTargetView(eventListImage);
                                                    builder.setTitle("My");
                                                    builder.setContentText("Event Lists");
                                                    builder.setGravity(GuideView.Gravity.center);

                                                }
                                                else{
                                                    return;
                                                }

                                            }
                                            else {
                                                return;
                                            }
                                        }
                                        // A new GuideView is built from the changed builder and
                                        // shown, so each step shows the next target.
                                        mGuideView = builder.build();
                                        builder.setGravity(GuideView.Gravity.center);

                                        mGuideView.show();
                                    }

                                });
                        mGuideView = builder.build();

                        mGuideView.show();
                        // Cleared in memory after the first step is shown, and written to storage
                        // by the save that follows so the tour does not run again.
                        coachMarkScreenDataLists.get(i).setShowCoachMark(false);
                    }
                    // Saved whenever an entry for this screen is found, even if its flag was
                    // already false and no tour was shown.
                    coachMarksSaveddData.saveCoachMarkData(coachMarkScreenDataLists, getContext());
                }

            }
        }
    }

    /**
     * Per-row view references kept as the row's tag. Only tabName, img2 and img3 get content in
     * the row loop; img1 is looked up but not set.
     */
    private class TabHolder {
        public ImageView img1, img2, img3;
        public View rowBottom;
        public TextView tabName;
    }
}
