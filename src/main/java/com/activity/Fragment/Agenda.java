/*
 * Builds a scrollable tab strip over a pager, with one page per tab name that AppController holds.
 * "All Days" is added first when it is missing. DayAdapter makes a fragment for each name:
 * AllDaysAgenda for "All Days" and FilterAgenda for any other name. The name is passed as the
 * "days" argument.
 */
package com.activity.Fragment;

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

import com.activity.AppController;
import com.valvinia.eapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The full agenda: one page per schedule tab that the event detail saved in AppController, with
 * "All Days" showing every session.
 */
public class Agenda extends Fragment {

    public Agenda() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.connection_tab, container, false);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
        // The names are copied into a new list, so adding "All Days" leaves the list AppController
        // returned unchanged.
        List<String> days = new ArrayList<>(AppController.getInstance().getTabDataList());
        // If "All Days" is already present, it stays where it is. Otherwise it goes to index 0, so
        // ["Mon", "Tue"] becomes ["All Days", "Mon", "Tue"].
        if (!days.contains("All Days")) {
            days.add(0, "All Days");
        }
        // The child fragment manager is used because the pages live inside this fragment.
        pager.setAdapter(new DayAdapter(getChildFragmentManager(), days));
        tabs.setupWithViewPager(pager);
        return view;
    }

    private class DayAdapter extends FragmentPagerAdapter {
        private final List<String> days;

        DayAdapter(FragmentManager fm, List<String> days) {
            super(fm);
            this.days = days;
        }

        @Override
        public Fragment getItem(int position) {
            // The name must match "All Days" exactly. Any other name, including a differently
            // cased one, gets the filtered agenda.
            Fragment fragment = days.get(position).equals("All Days") ? new AllDaysAgenda() : new FilterAgenda();
            Bundle args = new Bundle();
            args.putString("days", days.get(position));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return days.get(position);
        }

        @Override
        public int getCount() {
            return days.size();
        }
    }
}
