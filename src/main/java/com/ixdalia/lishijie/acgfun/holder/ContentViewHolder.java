/*
 * Binds a content feed card. The cover is sized to the screen width with a height that depends on
 * the content type. The author header and the tag bar are delegated to two helper objects built
 * from the same view. The first image in the list is loaded as the cover. onRecycle resets the
 * cover and the author avatar.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.util.ContentAuthorHeader;
import com.ixdalia.lishijie.acgfun.util.ContentTagBinder;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;

import java.util.List;

public class ContentViewHolder extends BaseViewHolder<ContentItem> {

    private ContentAuthorHeader authorInfoHelper;
    private ContentTagBinder actionHelper;
    private ImageView contentIcon;

    public ContentViewHolder(View v) {
        super(v);
        authorInfoHelper = new ContentAuthorHeader(v);
        actionHelper = new ContentTagBinder(v);

        contentIcon = (ImageView) v.findViewById(R.id.content_icon_iv);
    }

    /**
     * Width is always the full screen width in pixels; only the height depends on the type.
     */
    private void updateIconSize(int type) {
        ViewGroup.LayoutParams layoutParams = contentIcon.getLayoutParams();
        layoutParams.width = contentIcon.getResources().getDisplayMetrics().widthPixels;

        // type 401 gets a square icon, every other type 16:9
        if (type == 401) {
            layoutParams.height = (int) (layoutParams.width * 1f / 1f);
        } else {
            // For example, on a screen 1080 pixels wide, type 401 gets a height of 1080, and any
            // other type gets 1080 * 9 / 16 = 607.5, which the int cast truncates to 607.
            layoutParams.height = (int) (layoutParams.width * 9f / 16f);
        }
        contentIcon.setLayoutParams(layoutParams);
    }

    @Override
    public void bind(ContentItem item) {
        Content content = item.getContent();

        updateIconSize(content.type);

        authorInfoHelper.bindContent(item, imageLoader, activity);

        List<Image> images = content.imageList;
        // A null or empty image list skips the cover load entirely, so only the first image is
        // ever used.
        if (images != null && images.size() > 0) {
            Image image = images.get(0);
            GlideHelper.loadHttpImage(imageLoader, image.url, contentIcon);
        }

        actionHelper.bindTags(content, activity, imageLoader);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        GlideHelper.loadImage(imageLoader, contentIcon);
        authorInfoHelper.clearAvatar();
    }
}
