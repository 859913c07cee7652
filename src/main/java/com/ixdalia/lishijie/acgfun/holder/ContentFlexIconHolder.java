/*
 * Binds a content item whose pictures fill a FlexboxLayout grid of up to nine equal squares, three
 * per row, between the author header and the tag bar. bind fills the header, rebuilds the grid
 * from imageList, then binds the tags; layoutImages removes every earlier cell before adding new
 * ImageViews, so a reused holder never mixes pictures from two items. Cell size comes from the
 * screen width read when the holder is created, and each cell's margins are chosen from its index.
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

public class ContentFlexIconHolder extends BaseViewHolder<ContentItem> {

    /**
     * Captured once at construction; every grid this holder builds is sized from it.
     */
    private int screenWidth = ScreenUtil.getScreenWidth(activity);
    private ContentAuthorHeader infoBar;
    private ContentTagBinder actionBar;
    private FlexboxLayout flexLayout;

    public ContentFlexIconHolder(View itemView) {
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
     * Creates one ImageView per image with the content_bg background and loads its URL through
     * GlideHelper and the shared imageLoader.
     */
    private void layoutImages(Content content) {
        // The 4 dp taken off reserves the two 2 dp right margins of a row. For example, a 1080 px
        // screen where 4 dp is 12 px gives (1080 - 12) / 3 = 356 px cells, and a row of 3 * 356 +
        // 2 * 6 fills exactly 1080 px.
        int iconWidth = (screenWidth - ScreenUtil.dpToPx(activity, 4.0F)) / 3;
        // Four square parameter sets that differ only in margins: right and bottom, bottom only,
        // right only, and none; several views share one instance.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(iconWidth, iconWidth);
        layoutParams.rightMargin = ScreenUtil.dpToPx(activity, 2.0F);
        layoutParams.bottomMargin = ScreenUtil.dpToPx(activity, 2.0F);
        FlexboxLayout.LayoutParams layoutBottomParams = new FlexboxLayout.LayoutParams(iconWidth, iconWidth);
        layoutBottomParams.bottomMargin = ScreenUtil.dpToPx(activity, 2.0F);
        FlexboxLayout.LayoutParams layoutRightParams = new FlexboxLayout.LayoutParams(iconWidth, iconWidth);
        layoutRightParams.rightMargin = ScreenUtil.dpToPx(activity, 2.0F);
        FlexboxLayout.LayoutParams layoutOtherParams = new FlexboxLayout.LayoutParams(iconWidth, iconWidth);
        // Done before the null check so an item with no images shows an empty grid instead of the
        // previous item's cells.
        flexLayout.removeAllViews();
        List<Image> images = content.imageList;
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                Image image = images.get(i);
                // In the first two rows, the first two cells get right and bottom margins and the
                // third (indexes 2 and 5) bottom only; the last row uses right only for indexes 6
                // and 7 and no margin for 8, so no extra space follows the last row or column.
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
                    imageView.setLayoutParams(layoutParams);
                    imageView.setBackgroundResource(R.drawable.content_bg);
                    GlideHelper.loadHttpImage(imageLoader, image.url, imageView);
                    flexLayout.addView(imageView);
                }
                else if (i == 4) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setBackgroundResource(R.drawable.content_bg);
                    GlideHelper.loadHttpImage(imageLoader, image.url, imageView);
                    flexLayout.addView(imageView);
                }
                else if (i == 5) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(layoutBottomParams);
                    imageView.setBackgroundResource(R.drawable.content_bg);
                    GlideHelper.loadHttpImage(imageLoader, image.url, imageView);
                    flexLayout.addView(imageView);
                }
                else if (i == 6) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(layoutRightParams);
                    imageView.setBackgroundResource(R.drawable.content_bg);
                    GlideHelper.loadHttpImage(imageLoader, image.url, imageView);
                    flexLayout.addView(imageView);
                }
                else if (i == 7) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(layoutRightParams);
                    imageView.setBackgroundResource(R.drawable.content_bg);
                    GlideHelper.loadHttpImage(imageLoader, image.url, imageView);
                    flexLayout.addView(imageView);
                }
                else if (i == 8) {
                    // Index 8 is the last case handled; the loop has no break, but entries past
                    // the ninth match no branch and are skipped.
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(layoutOtherParams);
                    imageView.setBackgroundResource(R.drawable.content_bg);
                    GlideHelper.loadHttpImage(imageLoader, image.url, imageView);
                    flexLayout.addView(imageView);
                }
            }
        }
    }
}
