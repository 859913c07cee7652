/*
 * Serves a fixed list of fragments, given at construction, as pager pages. The list is kept by
 * reference, and there are no mutators or refresh calls.
 */
package com.ixdalia.lishijie.acgfun.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdalia.lishijie.acgfun.fragment.BaseFragment;

import java.util.List;

public class SimplePagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> pages;

    public SimplePagerAdapter(FragmentManager fm, List<BaseFragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
