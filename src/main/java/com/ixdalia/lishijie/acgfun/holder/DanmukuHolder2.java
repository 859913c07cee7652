/*
 * Binds a DanmuItem: bind takes its Danmuku and shows the content text in the description view.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Danmuku;
import com.ixdalia.lishijie.acgfun.item.DanmuItem;

public class DanmukuHolder2 extends BaseViewHolder<DanmuItem> {

    private TextView nicknameText, descText;

    public DanmukuHolder2(View itemView) {
        super(itemView);
        nicknameText = itemView.findViewById(R.id.nickname_tv);
        descText = itemView.findViewById(R.id.desc_tv);
    }

    @Override
    public void bind(DanmuItem danmuItem) {
        Danmuku danmuku = danmuItem.getDanmu();
        descText.setText(danmuku.content);
    }
}
