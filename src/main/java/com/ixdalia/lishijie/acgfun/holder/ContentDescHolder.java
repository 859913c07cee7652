/*
 * Binds a content list item that shows the author header, its tags and an optional text
 * description; bind fills the header, then the tags, then the description, and onRecycle calls
 * clearAvatar on the header after the base class recycle step.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Content;
import com.ixdalia.lishijie.acgfun.item.ContentItem;
import com.ixdalia.lishijie.acgfun.util.ContentAuthorHeader;
import com.ixdalia.lishijie.acgfun.util.ContentTagBinder;

public class ContentDescHolder extends BaseViewHolder<ContentItem> {

    private ContentAuthorHeader infoBar;
    private ContentTagBinder actionBar;
    private TextView descText;

    public ContentDescHolder(View itemView) {
        super(itemView);
        infoBar = new ContentAuthorHeader(itemView);
        actionBar = new ContentTagBinder(itemView);
        descText = itemView.findViewById(R.id.content_desc_tv);
    }

    @Override
    public void bind(ContentItem item) {
        Content content = item.getContent();
        infoBar.bindContent(item, imageLoader, activity);
        actionBar.bindTags(content, activity, imageLoader);
        // A null or empty desc hides the view with GONE so it takes no space; the else branch must
        // set VISIBLE again because a reused holder may have been hidden by an earlier item.
        if (TextUtils.isEmpty(content.desc)) {
            descText.setVisibility(View.GONE);
        }
        else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(content.desc);
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        infoBar.clearAvatar();
    }
}
