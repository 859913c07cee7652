/*
 * Holds home-screen channel fragments with their tab titles for a fragment pager. addPage, setPage
 * and removePage keep the two lists index-aligned, and each of them refreshes the pager.
 */
package com.ixdalia.lishijie.acgfun.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdalia.lishijie.acgfun.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> channels;
    private List<String> titles;

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
        channels = new ArrayList<>();
        titles = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        return channels.get(position);
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    /**
     * A page is known by its tab id (args "home.tab.type"), not its position, so a page reused at
     * another position after the channels are reordered keeps its fragment tag.
     */
    @Override
    public long getItemId(int position) {
        // Each fragment needs an arguments bundle. If the key is missing, getInt gives 0, so two
        // such fragments would share an id.
        return channels.get(position).getArguments().getInt("home.tab.type");
    }

    /**
     * Returns the live list, so changes made through it skip notifyDataSetChanged.
     */
    public List<BaseFragment> getChannels() {
        return channels;
    }

    public void addPage(BaseFragment tag, String title) {
        channels.add(tag);
        titles.add(title);
        notifyDataSetChanged();
    }

    public void setPage(BaseFragment tag, String title, int i) {
        channels.set(i, tag);
        titles.set(i, title);
        notifyDataSetChanged();
    }

    /**
     * Both lists are taken as given and must be the same length.
     */
    public void setPages(List<BaseFragment> tag, List<String> title) {
        channels = tag;
        titles = title;
        notifyDataSetChanged();
    }

    public void removePage(int i) {
        channels.remove(i);
        titles.remove(i);
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty title list yields "" for every page; otherwise titles must hold an entry at
        // position.
        return titles != null && titles.size() > 0 ? titles.get(position) : "";
    }
}
