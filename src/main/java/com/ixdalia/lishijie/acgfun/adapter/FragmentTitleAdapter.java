/*
 * Pairs fragments with tab titles for a fragment pager. addPage, setPage and removePage keep both
 * lists index-aligned, and each is followed by a pager refresh. setPages swaps in the caller's
 * lists, and getFragments exposes the live fragment list.
 */
package com.ixdalia.lishijie.acgfun.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FragmentTitleAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public FragmentTitleAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    public void addPage(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    public void setPage(Fragment fragment, String title, int i) {
        fragments.set(i, fragment);
        titles.set(i, title);
        notifyDataSetChanged();
    }

    public void setPages(List<Fragment> fragment, List<String> title) {
        fragments = fragment;
        titles = title;
        notifyDataSetChanged();
    }

    public void removePage(int i) {
        fragments.remove(i);
        titles.remove(i);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        Log.e("dadadadsasda", "" + super.getItemPosition(object));
        return super.getItemPosition(object);
    }

    /**
     * Edits made through this list are not followed by a refresh.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty title list gives "" for every page; otherwise titles must hold an entry at
        // position.
        return titles != null && titles.size() > 0 ? titles.get(position) : "";
    }
}
