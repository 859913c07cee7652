/*
 * Keeps an ordered list of fragments for a fragment pager; each mutator changes the list and then
 * calls notifyDataSetChanged.
 */
package com.ixdalia.lishijie.acgfun.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    /**
     * i must be an existing index; set and remove throw IndexOutOfBoundsException otherwise.
     */
    public void setFragment(Fragment fragment, int i) {
        fragments.set(i, fragment);
        notifyDataSetChanged();
    }

    public void removeFragment(int i) {
        fragments.remove(i);
        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {
        // Pages are identified by position through the inherited getItemId.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
