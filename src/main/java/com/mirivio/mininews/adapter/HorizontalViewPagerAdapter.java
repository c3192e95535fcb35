package com.mirivio.mininews.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mirivio.mininews.FragmentNewsDetail;
import com.mirivio.mininews.HomeFragment;
import com.mirivio.mininews.NewsFragment;

/**
 * MainActivity's pages: 0 home, 1 news, and 2 the detail of the visible card while there is a card
 * to show it for.
 */
public class HorizontalViewPagerAdapter extends FragmentPagerAdapter {
    private boolean detail = false;

    public HorizontalViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void showDetail() {
        if (!detail) {
            detail = true;
            notifyDataSetChanged();
        }
    }

    public void hideDetail() {
        if (detail) {
            detail = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new HomeFragment();
        } else if (position == 1) {
            return new NewsFragment();
        }
        return new FragmentNewsDetail();
    }

    @Override
    public int getCount() {
        return detail ? 3 : 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // The detail page leaves the pager when it is hidden; home and news always stay.
        return object instanceof FragmentNewsDetail && !detail ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
