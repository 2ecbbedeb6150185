/*
 * Builds a favourites screen with one tab per favourites section, covering agenda, exhibitor and
 * speaker. createTabs reads the tab list held by the hosting MainActivity and adds a child
 * fragment for each entry whose id it recognises. The tab label is the entry's own name. A
 * separate path builds a bookmarks URL and queues a Volley CacheRequest for it. The response is
 * decoded with Gson, and its exhibitors and speakers are mapped into model lists. Activity results
 * carrying a true "request_sent" extra are passed on to every child fragment.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.activity.AppController;
import com.activity.MainActivity;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.model.ExhibitorModel;
import com.model.ResMyFavrourite;
import com.model.SpeakerAndVisitorModel;
import com.model.TabsInfo;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its inflated view in a field, so the pager and tabs are built once per instance and reused
 * on later onCreateView calls.
 */
public class MyFavrouriteTab extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View view;
    private ArrayList<TabsInfo> tabsInfos = new ArrayList<>();
    /**
     * Shared with the adapter's getCount. Only createTabs increments it, once per fragment it
     * adds, so it matches the adapter's list sizes.
     */
    private int tabCount = 0;
    private String apiForFavrourite;
    private User user;
    private ProgressBar progressBar;
    /**
     * These lists are filled by handleData and never cleared, so each handled response appends to
     * what is already there.
     */
    private List<com.model.Agenda> agendaModelList = new ArrayList<>();
    private List<ExhibitorModel> exhibitorModelsList = new ArrayList<>();
    private List<SpeakerAndVisitorModel> speakerModelsList = new ArrayList<>();
    private String tabId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuse the already inflated view, detaching it from the container first
        if (view != null) {
            container.removeView(view);
            return view;
        }
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        view = inflater.inflate(R.layout.my_favrourite_tab, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_favourite);
        viewPager = (ViewPager) view.findViewById(R.id.non_swipe_page);
        // The user supplies the id and event id for the bookmarks URL, so it must be set before
        // loadData runs.
        user = AppController.getInstance().getUser_2();
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Links the tab strip to the pager before it has an adapter. Labels appear once createTabs
        // sets the adapter, through getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        progressBar.setVisibility(View.GONE);
        createTabs();

        return view;
    }

    private void createTabs() {
        // set the viewpager adapter for the pager
        MyFavouriteTabAdapter fragmentTabAdapter = new MyFavouriteTabAdapter(getChildFragmentManager());
        // Takes the host's list as it stands, so a host other than MainActivity fails this cast.
        // Tabs added to that list later are not picked up.
        tabsInfos = ((MainActivity) getActivity()).tabsInfos;
        for (int i = 0; i < tabsInfos.size(); i++) {
            tabId = tabsInfos.get(i).getTabId();
            // Ids other than "10", "12" and "13" get no page. For example, a list with ids "10",
            // "11" and "13" gives two tabs: agenda, then speaker.
            switch (tabId) {
                case "10":
                    AgendaFavourite agendaFavourite = new AgendaFavourite();
                    Bundle agendaArgs = new Bundle();
                    agendaArgs.putString("tabName", "agenda");
                    agendaFavourite.setArguments(agendaArgs);
                    fragmentTabAdapter.addFragment(agendaFavourite, tabsInfos.get(i).getTabName());
                    tabCount++;
                    break;
                case "12":
                    ExhibitorFavourite exhibitor = new ExhibitorFavourite();
                    Bundle exhibitorArgs = new Bundle();
                    exhibitorArgs.putString("tabName", "exhibitor");
                    exhibitor.setArguments(exhibitorArgs);
                    fragmentTabAdapter.addFragment(exhibitor, tabsInfos.get(i).getTabName());
                    tabCount++;
                    break;

                case "13":
                    SpeakerFavourite speakerFavourite = new SpeakerFavourite();
                    Bundle speakerArgs = new Bundle();
                    speakerArgs.putString("tabName", "speaker");
                    speakerFavourite.setArguments(speakerArgs);
                    fragmentTabAdapter.addFragment(speakerFavourite, tabsInfos.get(i).getTabName());
                    tabCount++;
                    break;
            }

        }


        // Set only after every fragment is added, because getCount reads tabCount when the adapter
        // is attached.
        viewPager.setAdapter(fragmentTabAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tapped tab, while the page-change listener above keeps
                // the tab strip in step when the user swipes.
                viewPager.setCurrentItem(tab.getPosition());
                viewPager.getAdapter();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

    }

    private void loadData() {
        // The API key comes from string resources. The query asks for agenda, speakers and
        // exhibitors in one response.
        apiForFavrourite = "http://api.eventapp.example/index.php/v1/" + "user" + "/" + "bookmarks" + "/" + getString(R.string.api_key) + "?id=" + user.getUserID() + "&event=" + user.getEvent_id() + "&include=agenda,speakers,exhibitors";


        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            try {
                // Online, any cached copy of this URL is dropped first, so the request must go to
                // the network. Offline, the cache is left alone and can answer the request.
                if (AppController.getInstance().getRequestQueue().getCache().get(apiForFavrourite) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(apiForFavrourite);
                }
                getData(apiForFavrourite);
            } catch (Exception e) {
                getData(apiForFavrourite);
                e.printStackTrace();
            }
        } else {
            getData(apiForFavrourite);
        }

    }

    NetworkResponse networkResponse;
    String responseBody;

    private void getData(String url) {
        // Blank URLs are ignored and no request is queued.
        if (StringChecker.isNotBlank(url)) {

            CacheRequest cacheRequest = new CacheRequest(CacheRequest.Method.GET, url, 300000L, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    if (response != null) {
                        networkResponse = response;
                        try {
                            // Decodes the body with the charset from the response headers, so
                            // non-ASCII names are kept.
                            responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            Gson gson = new Gson();
                            ResMyFavrourite resMyFavrourite = new ResMyFavrourite();
                            // Gson replaces the empty instance built on the line above. A body
                            // Gson cannot parse throws here, and only encoding errors are caught.
                            resMyFavrourite = gson.fromJson(responseBody, ResMyFavrourite.class);
                            handleData(resMyFavrourite);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            AppController.getInstance().addToRequestQueue(cacheRequest);

        }
    }

    private void handleData(ResMyFavrourite resMyFavrourite) {
        // A null response or null data is skipped. The lists themselves are not null-checked, so a
        // response without an exhibitors or agenda array throws on size().
        if (resMyFavrourite != null && resMyFavrourite.data != null) {
            List<ResMyFavrourite.Data.AgendaFav> agendaFavs = resMyFavrourite.data.agenda;
            if (agendaFavs.size() != 0) {
                for (ResMyFavrourite.Data.AgendaFav dataFav : agendaFavs) {


                }
            }
            List<ResMyFavrourite.Data.ExhibitorsFav> exhibitorsFavs = resMyFavrourite.data.exhibitors;
            if (exhibitorsFavs.size() != 0) {
                for (ResMyFavrourite.Data.ExhibitorsFav dataFav : exhibitorsFavs) {
                    ExhibitorModel exhibitorModel = new ExhibitorModel();
                    exhibitorModel.setExbId(dataFav.id);
                    // Every item in this response is a favourite, so its status is set to "1"
                    // without reading it from the data.
                    exhibitorModel.setExhibitor_status("1");
                    exhibitorModel.setLogo(dataFav.logo);
                    exhibitorModel.setName(dataFav.name);
                    // Each exhibitor needs a location object. A null location throws and stops the
                    // rest of the mapping.
                    exhibitorModel.setCity(dataFav.location.cityName);
                    exhibitorModel.setCountry(dataFav.location.countryName);
                    exhibitorModelsList.add(exhibitorModel);

                }
                // Speakers are only read when there are exhibitors
                List<ResMyFavrourite.Data.SpeakersFav> speakerFavs = resMyFavrourite.data.speakers;
                if (speakerFavs.size() != 0) {
                    for (ResMyFavrourite.Data.SpeakersFav dataFav : speakerFavs) {
                        SpeakerAndVisitorModel speakerAndVisitorModel = new SpeakerAndVisitorModel();
                        // Speakers from the bookmarks are marked with status "1", like the
                        // exhibitors.
                        speakerAndVisitorModel.setConnectStatus("1");
                        speakerAndVisitorModel.setName(dataFav.name);
                        speakerAndVisitorModel.setImg_url(dataFav.profilePicture);
                        speakerAndVisitorModel.setTitle(dataFav.title);
                        speakerAndVisitorModel.setCity(dataFav.location.cityName);
                        // Reads the country from the field spelled countryNmae, which differs from
                        // the exhibitor location's countryName.
                        speakerAndVisitorModel.setCountry(dataFav.location.countryNmae);
                        speakerModelsList.add(speakerAndVisitorModel);
                    }
                }
            }


        }
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so the same
     * index gives a page and its label.
     */
    class MyFavouriteTabAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList = new ArrayList<>();
        private List<String> fragmentName = new ArrayList<>();

        public MyFavouriteTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Reports the fragment's counter rather than fragmentList.size(). The two match only
            // while every addFragment call is paired with a tabCount increment.
            return tabCount;
        }

        public void addFragment(Fragment fragment, String name) {
            fragmentList.add(fragment);
            fragmentName.add(name);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentName.get(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results whose extras hold a true "request_sent" are forwarded. Any other result
        // stops at this fragment.
        if (data != null && data.getExtras() != null && data.getExtras().getBoolean("request_sent")) {
            try {
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                // Each child fragment gets the same request code and data, whichever child started
                // the request. Exceptions thrown while passing it on are caught and printed.
                for (Fragment fragment : fragments) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
