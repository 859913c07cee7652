/*
 * Shows the empty-state tip for a list, chosen among string resources by the item's numeric code.
 * The text view is looked up once, and bind only replaces its text.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.item.NullContentItem;

public class NullTipViewHolder extends BaseViewHolder<NullContentItem> {
    private TextView tipText;

    public NullTipViewHolder(View itemView){
        super(itemView);
        tipText = (TextView) itemView.findViewById(R.id.null_tip_tv);
    }

    @Override
    public void bind(NullContentItem item) {
        // A null item changes nothing, and neither does a code outside 1 to 10, which leaves
        // whatever text the layout or a previous bind set.
        if (item != null){
            // Codes 1 to 9 each select the tip string named after a different page, and code 10
            // selects the network loading failure text; each string is read through the text
            // view's resources.
            switch (item.getCode()){
                case 1:
                    tipText.setText(tipText.getResources().getString(R.string.null_content_tips_for_author_activity));
                    break;
                case 2:
                    tipText.setText(tipText.getResources().getString(R.string.null_content_tips_for_mysubscrib_activity));
                    break;
                case 3:
                    tipText.setText(tipText.getResources().getString(R.string.null_content_tips_for_searchtag_activity));
                    break;
                case 4:
                    tipText.setText(tipText.getResources().getString(R.string.null_content_tips_for_find_fragment));
                    break;
                case 5:
                    tipText.setText(tipText.getResources().getString(R.string.null_content_tips_for_homerecommend_fragment));
                    break;
                case 6:
                    tipText.setText(tipText.getResources().getString(R.string.null_content_tips_for_hometab_fragment));
                    break;
                case 7:
                    tipText.setText(tipText.getResources().getString(R.string.null_content_tips_for_myliked_fragment));
                    break;
                case 8:
                    tipText.setText(tipText.getResources().getString(R.string.null_content_tips_for_mylooked_fragment));
                    break;
                case 9:
                    tipText.setText(tipText.getResources().getString(R.string.null_content_tips_for_mysubscrib_fragment));
                    break;
                case 10:
                    tipText.setText(tipText.getResources().getString(R.string.common_network_loading_failure));
            }
        }
    }
}
