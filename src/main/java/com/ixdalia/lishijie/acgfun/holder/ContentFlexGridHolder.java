/*
 * Binds a content item whose pictures are laid out as a grid of up to six equal squares inside a
 * FlexboxLayout, between the author header and the tag bar. Each bind removes all earlier cells
 * and builds fresh ImageViews, so nothing from a previous item stays when the holder is reused.
 * Cell size comes from the screen width read once per holder, and each cell's margins depend on
 * its index so that a row fits the width exactly.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.ImageView;

import com.google.android.flexbox.FlexboxLayout;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.util.ContentAuthorHeader;
import com.ixdalia.lishijie.acgfun.util.ContentTagBinder;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;

import java.util.List;

public class ContentFlexGridHolder extends BaseViewHolder<ContentItem> {

    /**
     * Read once when the holder is created; every later layoutImages call sizes its cells from
     * this value.
     */
    private int screenWidth = ScreenUtil.getScreenWidth(activity);
    private ContentAuthorHeader infoBar;
    private ContentTagBinder actionBar;
    private FlexboxLayout flexLayout;

    public ContentFlexGridHolder(View itemView) {
        super(itemView);
        infoBar = new ContentAuthorHeader(itemView);
        actionBar = new ContentTagBinder(itemView);
        flexLayout = itemView.findViewById(R.id.content_icon_fbl);
    }

    @Override
    public void bind(ContentItem item) {
        Content content = item.getContent();
        infoBar.bindContent(item, imageLoader, activity);
        layoutImages(content);
        actionBar.bindTags(content, activity,  imageLoader);
    }

    /**
     * Rebuilds the grid for the given content: one new ImageView per image, on the content_bg
     * background, loaded through GlideHelper and the shared imageLoader, with a margin set picked
     * by index.
     */
    private void layoutImages(Content content) {
        // Three cells per row, and the 4 dp taken off leaves room for the two 2 dp right margins
        // in a row. With a 1080 px screen and 4 dp as 12 px, each cell is (1080 - 12) / 3 = 356
        // px, and 3 * 356 + 2 * 6 = 1080.
        int iconWidth = (screenWidth - ScreenUtil.dpToPx(activity, 4.0F)) / 3;
        // The four parameter sets share one square size and differ only in margins: right and
        // bottom, bottom only, right only, and none.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(iconWidth, iconWidth);
        layoutParams.rightMargin = ScreenUtil.dpToPx(activity, 2.0F);
        layoutParams.bottomMargin = ScreenUtil.dpToPx(activity, 2.0F);
        FlexboxLayout.LayoutParams layoutBottomParams = new FlexboxLayout.LayoutParams(iconWidth, iconWidth);
        layoutBottomParams.bottomMargin = ScreenUtil.dpToPx(activity, 2.0F);
        FlexboxLayout.LayoutParams layoutRightParams = new FlexboxLayout.LayoutParams(iconWidth, iconWidth);
        layoutRightParams.rightMargin = ScreenUtil.dpToPx(activity, 2.0F);
        FlexboxLayout.LayoutParams layoutOtherParams = new FlexboxLayout.LayoutParams(iconWidth, iconWidth);
        List<Image> images = content.imageList;
        // Clearing first keeps the previous item's cells out of the grid; a null or empty
        // imageList then leaves the grid empty.
        flexLayout.removeAllViews();
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                Image image = images.get(i);
                // Indexes 0 and 1 get right and bottom margins, 2 only bottom because it ends the
                // first row, 3 and 4 only right, and 5 none, giving two rows of three.
                if (i == 0) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setBackgroundResource(R.drawable.content_bg);
                    GlideHelper.loadHttpImage(imageLoader, image.url, imageView);
                    flexLayout.addView(imageView);
                }
                else if (i == 1) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setBackgroundResource(R.drawable.content_bg);
                    GlideHelper.loadHttpImage(imageLoader, image.url, imageView);
                    flexLayout.addView(imageView);
                }
                else if (i == 2) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(layoutBottomParams);
                    imageView.setBackgroundResource(R.drawable.content_bg);
                    GlideHelper.loadHttpImage(imageLoader, image.url, imageView);
                    flexLayout.addView(imageView);
                }
                else if (i == 3) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(layoutRightParams);
                    imageView.setBackgroundResource(R.drawable.content_bg);
                    GlideHelper.loadHttpImage(imageLoader, image.url, imageView);
                    flexLayout.addView(imageView);
                }
                else if (i == 4) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(layoutRightParams);
                    imageView.setBackgroundResource(R.drawable.content_bg);
                    GlideHelper.loadHttpImage(imageLoader, image.url, imageView);
                    flexLayout.addView(imageView);
                }
                else if (i == 5) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(layoutOtherParams);
                    imageView.setBackgroundResource(R.drawable.content_bg);
                    GlideHelper.loadHttpImage(imageLoader, image.url, imageView);
                    flexLayout.addView(imageView);
                    // Stops after the sixth image, so any further entries in imageList are not
                    // shown.
                    break;
                }
            }
        }
    }
}
