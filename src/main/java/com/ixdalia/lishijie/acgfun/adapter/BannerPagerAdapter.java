/*
 * Shows a list of Banner records as swipeable pages. Each page is an inflated banner_item whose
 * image is loaded from the banner's image field, and a tap on it opens a link and reports the
 * click. setBanners swaps the list and refreshes the pager. instantiateItem adds the page view to
 * the container and returns that same view as the page key, so isViewFromObject compares by
 * identity and destroyItem removes the key as a view.
 */
package com.ixdalia.lishijie.acgfun.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Banner;
import com.ixdalia.lishijie.acgfun.router.Router;
import com.ixdalia.lishijie.acgfun.stats.StatReporter;
import com.ixdalia.lishijie.acgfun.stats.tracker.EventTracker;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<Banner> banners;

    /**
     * Starts with an empty list, so getCount is 0 until setBanners is called. The context must be
     * an Activity, because image loading casts it to one.
     */
    public BannerPagerAdapter(Context context) {
        this.context = context;
        this.banners = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself and redraws the pager; a null list would make getCount throw.
     */
    public void setBanners(List<Banner> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public void startUpdate(ViewGroup container) {

        // A ViewPager without an id can't be used with this adapter, so the first update fails at
        // once.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        BannerHolder holder = new BannerHolder();

        LayoutInflater mInflater = LayoutInflater.from(context);

        View view = mInflater.inflate(R.layout.banner_item, null);

        holder.image = (RoundImageView) view.findViewById(R.id.image_iv);
        // position is fixed for each page, so banners must still hold that index when the page is
        // built and when it is tapped.
        GlideHelper.loadImageSafely(null, (Activity) context, banners.get(position).image, holder.image);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner's value is used as a link with two parameters appended, so value
                // "x?a=1" and id 7 give "x?a=1&bannel_id=7&channel_source=bannel". Because "&" is
                // appended directly, the value should already contain a query part.
                Router.openUri(banners.get(position).value + "&bannel_id=" + banners.get(position).id + "&channel_source=bannel");
                StatReporter.reportSearchKeyword("banner");
                StatReporter.reportBannerItemClick(banners.get(position).id, position);
                EventTracker.reportBannerEvent("banner");
                EventTracker.trackBannerClick(banners.get(position).id, position);
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    public final class BannerHolder {

        public RoundImageView image;
    }
}
