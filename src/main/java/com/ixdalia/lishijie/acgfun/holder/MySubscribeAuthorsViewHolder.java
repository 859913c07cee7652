/*
 * Fills a horizontal row with the followed authors' avatars, creating new views on every bind;
 * tapping an avatar opens that author's page. The screen width limits how many avatars are added.
 * When the limit is reached, a "more" label that opens MySubscribeActivity is added and the rest
 * of the list is skipped.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.AuthorActivity;
import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.activity.MySubscribeActivity;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.item.AuthorListItem;
import com.ixdalia.lishijie.acgfun.util.GlideHelper;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;

import java.util.List;

public class MySubscribeAuthorsViewHolder extends BaseViewHolder<AuthorListItem> {

    private RelativeLayout authorsLayout;
    private LinearLayout authorsContainer;

    public MySubscribeAuthorsViewHolder(View itemView) {
        super(itemView);
        authorsLayout = (RelativeLayout) itemView.findViewById(R.id.mysubscribe_author_rl);
        authorsContainer = (LinearLayout) itemView.findViewById(R.id.mysubscribe_author_ll);
    }

    @Override
    public void bind(AuthorListItem item) {
        List<Author> list = item.getAuthors();
        // A null or empty list clears the row, so a recycled row does not keep its old avatars.
        if (list != null && list.size() != 0) {
            fillAuthors(list);
        } else {
            authorsContainer.removeAllViews();
        }
    }

    private void fillAuthors(List<Author> list) {
        // Old children are removed first, so rebinding a recycled row does not add to the previous
        // avatars.
        authorsContainer.removeAllViews();
        int width = ScreenUtil.getScreenWidth(activity);
        int iconWidth = ScreenUtil.dpToPx(activity, 34f);
        int margin = ScreenUtil.dpToPx(activity, 10f);
        // Counts how many icon-plus-margin slots fit across the screen. For example, with a
        // 1080-pixel screen at 3x density, the icon is 102, the margin 30, and 1080 / 132 = 8 by
        // integer division.
        int fullItem = width / (iconWidth + margin);
        // Every avatar shares this one params object: a 34dp square with a 10dp left margin.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(iconWidth, iconWidth);
        param.leftMargin = margin;

        LinearLayout.LayoutParams moreParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreParam.leftMargin = margin;
        moreParam.rightMargin = margin;
        for (int i = 0; i < list.size(); i++) {
            final Author a = list.get(i);
            ImageView iv = new ImageView(activity);
            iv.setLayoutParams(param);
            GlideHelper.loadImageCropped(imageLoader, activity, a.avatar, iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long uid = a.uid;
                    AuthorActivity.start(activity, uid, activity.getPageName());
                }
            });
            authorsContainer.addView(iv);

            // The label goes after avatar index fullItem - 2. With fullItem 8, that is after 7
            // avatars, so any list of 7 or more authors ends with "more". A list of 6 shows no
            // label. If fullItem is below 2 this index is never reached, and every avatar is
            // added.
            if (i == fullItem - 2) {
                TextView tv = new TextView(activity);
                tv.setLayoutParams(moreParam);
                tv.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTextColor(activity.getResources().getColor(R.color.color_0ad8f0));
                tv.setText(activity.getResources().getString(R.string.common_more));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseActivity.startPage(activity, activity.getPageName(), MySubscribeActivity.class);
                    }
                });
                authorsContainer.addView(tv);
                // Stops the loop, so no avatars are added after the label.
                break;
            }
        }
    }

}
