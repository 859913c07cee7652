/*
 * Shows a section title image whose drawable resource id comes from getTitleId, and uses getState
 * as the view's bottom padding in pixels while keeping the other three paddings.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.ImageView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.item.ContentTitleItem;

public class ContentTypeHolder extends BaseViewHolder<ContentTitleItem> {
    private ImageView typeIcon;

    public ContentTypeHolder(View itemView) {
        super(itemView);
        typeIcon = itemView.findViewById(R.id.content_type_iv);
    }

    @Override
    public void bind(ContentTitleItem titleItem) {
        typeIcon.setImageResource(titleItem.getTitleId());
        typeIcon.setPadding(typeIcon.getPaddingLeft(), typeIcon.getPaddingTop(), typeIcon.getPaddingRight(), titleItem.getState());
    }
}
