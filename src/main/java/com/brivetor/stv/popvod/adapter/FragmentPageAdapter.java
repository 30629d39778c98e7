/*
 * Serves pages to a ViewPager from a list of BaseFragment. It reports zero pages for a null list
 * and returns null for any position at or past the list's end.
 */
package com.brivetor.stv.popvod.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.brivetor.stv.popvod.ui.BaseFragment;

import java.util.List;

public class FragmentPageAdapter extends android.support.v4.app.FragmentPagerAdapter {

       /**
        * Held by reference and assigned directly in the constructor. getCount reads the list's
        * size on every call.
        */
       List<BaseFragment> fragments;

    public FragmentPageAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        this.fragments=fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null && fragments.size() > position ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments==null?0:fragments.size();
    }
}
