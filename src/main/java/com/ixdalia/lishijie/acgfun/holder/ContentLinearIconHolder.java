/*
 * Binds a content item with one large picture and up to three small ones, between the author
 * header and the tag bar. On each bind layoutImages resizes all four views from the screen width,
 * clears their drawables, then loads up to four image URLs by list position.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.util.ContentAuthorHeader;
import com.ixdalia.lishijie.acgfun.util.ContentTagBinder;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;

import java.util.List;

public class ContentLinearIconHolder extends BaseViewHolder<ContentItem> {

    private int screenWidth = ScreenUtil.getScreenWidth(activity);
    private ContentAuthorHeader infoBar;
    private ContentTagBinder actionBar;
    private ImageView bigIcon,smallIcon1,smallIcon2,smallIcon3;

    public ContentLinearIconHolder(View itemView) {
        super(itemView);
        infoBar = new ContentAuthorHeader(itemView);
        actionBar = new ContentTagBinder(itemView);
        bigIcon = itemView.findViewById(R.id.content_big_icon_iv);
        smallIcon1 = itemView.findViewById(R.id.content_small_icon1_iv);
        smallIcon2 = itemView.findViewById(R.id.content_small_icon2_iv);
        smallIcon3 = itemView.findViewById(R.id.content_small_icon3_iv);
    }

    @Override
    public void bind(ContentItem item) {
        Content content = item.getContent();
        infoBar.bindContent(item, imageLoader, activity);
        layoutImages(content);
        actionBar.bindTags(content, activity, imageLoader);
    }

    private void layoutImages(Content content) {
        // Four small squares plus 6 dp of gaps span the screen: with a 1080 px screen and 2 dp as
        // 6 px, smallWidth is (1080 - 18) / 4 = 265.5, truncated to 265.
        int smallWidth = (int)((screenWidth - ScreenUtil.dpToPxFloat(activity, 6.0F)) / 4.0f);
        // Three small sides plus two 2 dp gaps, matching three small squares with the two bottom
        // margins: 3 * 265 + 2 * 6 = 807, and 807 + 6 + 265 = 1078 of the 1080 px width after
        // truncation.
        int bigWidth = (int)((smallWidth * 3) + ScreenUtil.dpToPxFloat(activity, 4.0F));
        // One 2 dp gap, used as the left margin of every small view and the bottom margin of the
        // first two.
        int rightMargin = ScreenUtil.dpToPx(activity, 2.0F);
        LinearLayout.LayoutParams smallParam1 = new LinearLayout.LayoutParams(smallWidth, smallWidth);
        smallParam1.leftMargin = rightMargin;
        smallParam1.bottomMargin = rightMargin;
        LinearLayout.LayoutParams smallParam2 = new LinearLayout.LayoutParams(smallWidth, smallWidth);
        smallParam2.leftMargin = rightMargin;
        smallParam2.bottomMargin = rightMargin;
        LinearLayout.LayoutParams smallParam = new LinearLayout.LayoutParams(smallWidth, smallWidth);
        smallParam.leftMargin = rightMargin;
        smallIcon1.setLayoutParams(smallParam1);
        smallIcon2.setLayoutParams(smallParam2);
        smallIcon3.setLayoutParams(smallParam);

        LinearLayout.LayoutParams bigParam = new LinearLayout.LayoutParams(bigWidth, bigWidth);
        bigIcon.setLayoutParams(bigParam);


        List<Image> images = content.imageList;

        // Cleared before loading so a reused holder shows no earlier item's picture in views this
        // item has no image for.
        bigIcon.setImageDrawable(null);
        smallIcon1.setImageDrawable(null);
        smallIcon2.setImageDrawable(null);
        smallIcon3.setImageDrawable(null);

        if (images != null && images.size() > 0) {

            for (int i = 0; i < images.size(); i++) {
                Image image = images.get(i);
                // Index 0 fills the large view and 1 to 3 the small ones in order; the break at 3
                // drops any entries after the fourth.
                if ( i == 0 ) {
                    GlideHelper.loadHttpImage(imageLoader, image.url, bigIcon);
                }
                else if ( i == 1 ) {
                    GlideHelper.loadHttpImage(imageLoader, image.url, smallIcon1);
                }
                else if ( i == 2) {
                    GlideHelper.loadHttpImage(imageLoader, image.url, smallIcon2);
                }
                else if (i == 3) {
                    GlideHelper.loadHttpImage(imageLoader, image.url, smallIcon3);
                    break;
                }
            }
        }
    }
}
