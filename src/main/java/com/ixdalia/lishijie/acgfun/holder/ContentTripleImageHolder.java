/*
 * Binds a content item with three picture views between the author header and the tag bar; bind
 * fills the header, then the pictures through loadImages, then the tags, and onRecycle hands each
 * of the three views to GlideHelper.loadImage before calling clearAvatar on the header.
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

/**
 * 三个图片
 */

public class ContentTripleImageHolder extends BaseViewHolder<ContentItem> {

    private ContentAuthorHeader infoBar;
    private ContentTagBinder actionBar;
    private ImageView icon1, icon2, icon3;

    public ContentTripleImageHolder(View itemView) {
        super(itemView);
        infoBar = new ContentAuthorHeader(itemView);
        actionBar = new ContentTagBinder(itemView);
        icon1 = itemView.findViewById(R.id.content_icon1_iv);
        icon2 = itemView.findViewById(R.id.content_icon2_iv);
        icon3 = itemView.findViewById(R.id.content_icon3_iv);
    }

    @Override
    public void bind(ContentItem item) {
        Content content = item.getContent();
        infoBar.bindContent(item, imageLoader, activity);
        loadImages(content.imageList, icon1, icon2, icon3);
        actionBar.bindTags(content, activity, imageLoader);
    }

    /**
     * The parameters shadow the fields of the same names, and bind passes those fields. Images map
     * by index to the first, second and third view, the break at index 2 ignores later entries,
     * and a null or empty list loads nothing.
     */
    private void loadImages(List<Image> images, ImageView icon1, ImageView icon2, ImageView icon3) {
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                Image ima = images.get(i);
                if (i == 0) {
                    GlideHelper.loadHttpImage(imageLoader, ima.url, icon1);
                }
                else if (i == 1) {
                    GlideHelper.loadHttpImage(imageLoader, ima.url, icon2);
                }
                else if ( i == 2) {
                    GlideHelper.loadHttpImage(imageLoader, ima.url, icon3);
                    break;
                }
            }
        }

    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        // Done for all three views, including any the last bind had no image for.
        GlideHelper.loadImage(imageLoader, icon1);
        GlideHelper.loadImage(imageLoader, icon2);
        GlideHelper.loadImage(imageLoader, icon3);
        infoBar.clearAvatar();
    }
}
