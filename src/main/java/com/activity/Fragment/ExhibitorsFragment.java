/*
 * Hosts two pages in a ViewPager under a TabLayout: an Exhibitors page at position 0 and an
 * ExhibitorsProducts page at position 1. The first tab's title comes from the hosting
 * MainActivity. The second tab reads Countries when that title is Attendee or Attendees, and
 * Products otherwise, while its page is always ExhibitorsProducts. The tab bar and the pager each
 * listen to the other, so a swipe selects the matching tab and a tab tap moves the pager. Results
 * with result code 5554 and request_sent set are passed on to every child fragment.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activity.MainActivity;
import com.valvinia.eapp.R;

public class ExhibitorsFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;
    PagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.exhibitors_fragment, container, false);
        // setRetainInstance keeps this fragment instance across configuration changes, although
        // its views are still rebuilt each time.
        setRetainInstance(true);


        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        // Casts the host to MainActivity, so this fragment only works inside that activity; a null
        // exhibitorTabName would throw at equals below.
        String tabTitle = ((MainActivity) getActivity()).exhibitorTabName;
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        if (tabTitle.equals("Attendees") || tabTitle.equals("Attendee")) {
            tabLayout.addTab(tabLayout.newTab().setText("Countries"));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText("Products"));
        }

        viewPager = (ViewPager) v.findViewById(R.id.viewpager);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // TabLayoutOnPageChangeListener moves the tab selection as the pager changes pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                viewPager.getAdapter();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // This fires before onTabSelected for the newly chosen tab, so the pager ends on
                // the selected tab.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        return v;
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page has no fragment yet; with getCount fixed
     * at 2, positions other than 0 and 1 are never asked for.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // ExhibitorList code
                    Exhibitors exhibitorsList = new Exhibitors();
                    saveState();
                    return exhibitorsList;

                case 1:
                    ExhibitorsProducts exhibitorsProducts = new ExhibitorsProducts();
                    saveState();
                    return exhibitorsProducts;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on the result code. Each fragment in the child manager receives the same result,
        // and an exception from any of them is printed and ends the loop.
        if (resultCode == 5554) {
            int position = data.getExtras().getInt("position");
            if (data.getExtras().getBoolean("request_sent")) {
                try {
                    for (Fragment fragment : getChildFragmentManager().getFragments()) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
