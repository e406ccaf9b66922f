/*
 * Hosts a two-page ViewPager under a TabLayout. onCreateView inflates the layout and attaches
 * MyAdapter, which builds the CollectionsFragment and SocialFragment pages and their titles, then
 * links the tabs to the pager. The views are kept in static fields, so each new instance replaces
 * the ones that other code sees.
 */
package com.cylabex.indianwebseriesapp;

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

public class TabFragment extends Fragment {

    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * Page count for MyAdapter. getItem and getPageTitle handle only positions 0 and 1, so all
     * three must change together.
     */
    public static int int_items = 2;

    /**
     *Inflate tab_layout and setup Views.
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        //
        // Inflate tab_layout and setup Views.
        //
        View view =  inflater.inflate(R.layout.tab_layout,null);
        // The tab_layout views found here are stored in the shared static fields.
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);

        //
        //Set an Apater for the View Pager
        //
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        // Linking is posted to the UI thread's queue, so it runs after onCreateView has returned
        // the view.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

        return view;

    }

    /**
     *Set Tab Titles
     */

    class MyAdapter extends FragmentPagerAdapter{

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            //
            //Return fragments of the tab in position
            //
            switch (position){
                case 0 :
                    return new CollectionsFragment();
                case 1 :
                    return new SocialFragment();
            }
            // Positions other than 0 and 1 get null; getCount keeps requests within 0 and 1.
            return null;
        }

        @Override
        public int getCount() {
            return int_items;
        }

        /**
         * This method returns the title of the tab according to positions.
         */
        @Override
        public CharSequence getPageTitle(int position) {

            switch (position){
                case 0 :
                    return "Collections";
                case 1 :
                    // Position 1 shows SocialFragment under the title "Latest".
                    return "Latest";
            }
            return null;
        }
    }
}
