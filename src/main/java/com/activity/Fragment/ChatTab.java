/*
 * Hosts two child pages, MY CONNECTIONS and REQUESTS, in a ViewPager kept in step with a
 * TabLayout. Swipes move the tab selection through a TabLayoutOnPageChangeListener, and tab taps
 * move the pager through the tab listener. TabAdapter supplies MyConnections at position 0 and
 * MyPendingRequests at position 1.
 */
package com.activity.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvinia.eapp.R;

public class ChatTab extends Fragment {
    private ViewPager chatViewpager;
    private TabLayout tabLayout;
    private PagerAdapter adapter;
    private TabAdapter tabAdapter;
    private FragmentTabHost tabHost;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setRetainInstance(true) keeps this fragment instance across configuration changes of its
        // activity.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.connection_tab, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        chatViewpager = (ViewPager) view.findViewById(R.id.viewpager);
        // The tabs are added in the same order as TabAdapter's positions, so tab index and page
        // index match.
        tabLayout.addTab(tabLayout.newTab().setText("MY CONNECTIONS"));
        tabLayout.addTab(tabLayout.newTab().setText("REQUESTS"));
        // The child fragment manager holds the pages, so they belong to this fragment rather than
        // to the activity.
        adapter = new TabAdapter(getChildFragmentManager());
        chatViewpager.setAdapter(adapter);
        chatViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                chatViewpager.setCurrentItem(tab.getPosition());
                chatViewpager.getAdapter();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                chatViewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                chatViewpager.setCurrentItem(tab.getPosition());

            }
        });
        return view;
    }


    /**
     * FragmentPagerAdapter calls getItem only for a position with no page already in the fragment
     * manager. Positions other than 0 and 1 return null, and getCount limits the pager to those
     * two.
     */
    private class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment frag = null;

            switch (position) {
                case 0:
                    frag = new MyConnections();
                    saveState();
                    break;
                case 1:
                   frag = new MyPendingRequests();
                   saveState();
                    break;
            }
            return frag;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


}
