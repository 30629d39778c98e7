/*
 * Pages through a fixed list of fragments: page i is the i-th fragment in the list, and the page
 * count is the list size.
 */
package com.brivetor.stv.popvod.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivetor.stv.popvod.ui.BaseFragment;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference and must not be null. getItem returns the list's own instances rather than
     * creating new ones.
     */
    private List<BaseFragment> fragments;


    public FragmentListPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
