/*
 * Holds a list of Banner records as a single entry using the vh_banner layout. The list passed to
 * of is stored as given and returned unchanged by getBanners.
 */
package com.ixdalia.lishijie.acgfun.item;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Banner;

import java.util.List;

public class BannerListItem extends ListItem {
    
    private List<Banner> banners;

    /**
     * Private, so of is the only way to create one.
     */
    private BannerListItem(List<Banner> banners) {
        this.banners = banners;
    }
    
    public static BannerListItem of (List<Banner> banners){
        return new BannerListItem(banners);
    }

    public List<Banner> getBanners() {
        return banners;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public long getItemKey() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vh_banner;
    }
}
