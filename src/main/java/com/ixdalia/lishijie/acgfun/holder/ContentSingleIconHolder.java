/*
 * Binds a content item with one picture between the author header and the tag bar; only the first
 * entry of imageList is loaded, and onRecycle passes the picture view to GlideHelper.loadImage and
 * calls clearAvatar on the header.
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

public class ContentSingleIconHolder extends BaseViewHolder<ContentItem> {

    private ContentAuthorHeader infoBar;
    private ContentTagBinder actionBar;
    private ImageView icon;

    public ContentSingleIconHolder(View itemView) {
        super(itemView);
        infoBar = new ContentAuthorHeader(itemView);
        actionBar = new ContentTagBinder(itemView);
        icon = itemView.findViewById(R.id.content_small_icon_iv);
    }

    @Override
    public void bind(ContentItem item) {
        Content content = item.getContent();
        infoBar.bindContent(item, imageLoader, activity);
        List<Image> images = content.imageList;
        // A null or empty list skips loading and leaves the icon as it was; entries after the
        // first are ignored.
        if (images != null && images.size() > 0) {
            Image image = images.get(0);
            GlideHelper.loadHttpImage(imageLoader, image.url, icon);
        }
        actionBar.bindTags(content, activity, imageLoader);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        // Runs after the base class recycle step, for the picture view whether or not bind loaded
        // anything into it.
        GlideHelper.loadImage(imageLoader, icon);
        infoBar.clearAvatar();
    }
}
