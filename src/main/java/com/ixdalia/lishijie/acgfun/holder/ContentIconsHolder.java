/*
 * Binds a content item showing up to three pictures, one main icon and two small ones, between the
 * author header and the tag bar. bind loads images by list position, and onRecycle passes each of
 * the three views to GlideHelper.loadImage and calls clearAvatar on the header after the base
 * class step.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.ImageView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.util.ContentAuthorHeader;
import com.ixdalia.lishijie.acgfun.util.ContentTagBinder;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;

import java.util.List;

public class ContentIconsHolder extends BaseViewHolder<ContentItem> {

    private ContentAuthorHeader infoBar;
    private ContentTagBinder actionBar;
    private ImageView icon, smallIcon1, smallIcon2;

    public ContentIconsHolder(View itemView) {
        super(itemView);
        infoBar = new ContentAuthorHeader(itemView);
        actionBar = new ContentTagBinder(itemView);
        icon = itemView.findViewById(R.id.content_icon_iv);
        smallIcon1 = itemView.findViewById(R.id.content_icon_small1_iv);
        smallIcon2 = itemView.findViewById(R.id.content_icon_small2_iv);
    }

    @Override
    public void bind(ContentItem item) {
        Content content = item.getContent();
        infoBar.bindContent(item, imageLoader, activity);
        List<Image> images = content.imageList;
        // Index 0 goes to the main icon, 1 and 2 to the small icons, and the break at 2 leaves
        // further images unused; with fewer than three images, the remaining views are not loaded
        // by this bind.
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                Image image = images.get(i);
                if (i == 0) {
                    GlideHelper.loadHttpImage(imageLoader, image.url, icon);
                }
                else if (i == 1) {
                    GlideHelper.loadHttpImage(imageLoader, image.url, smallIcon1);
                }
                else if (i == 2) {
                    GlideHelper.loadHttpImage(imageLoader, image.url, smallIcon2);
                    break;
                }
            }
        }
        actionBar.bindTags(content, activity, imageLoader);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        // Called for all three views, whether or not the last bind loaded an image into each.
        GlideHelper.loadImage(imageLoader, icon);
        GlideHelper.loadImage(imageLoader, smallIcon1);
        GlideHelper.loadImage(imageLoader, smallIcon2);
        infoBar.clearAvatar();
    }
}
