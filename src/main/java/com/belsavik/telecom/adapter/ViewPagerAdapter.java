package com.belsavik.telecom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsavik.telecom.mytone.fragment.HomeTabItemFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created


    /**
     * mTitles must have at least mNumbOfTabs entries, since getPageTitle indexes it for every
     * position below getCount.
     */
    public ViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Both branches return a new HomeTabItemFragment with no arguments, so every tab gets the
        // same kind of page.
        if (position == 0)
        {
            return new HomeTabItemFragment();
        }
        else{
            return new HomeTabItemFragment();
        }
    }

    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;

    }
}
