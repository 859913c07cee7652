/*
 * Binds one user-center entry chosen by the item's text key, "like", "gold" or "sign". The key
 * sets the entry's icon and label and decides whether the gold balance and a padding view are
 * shown. A tap on the row posts an EntryClickEvent carrying the same key through RxBus, and the
 * action itself is left to its subscribers.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.event.EntryClickEvent;
import com.ixdalia.lishijie.acgfun.item.UserFuncCellItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.GoldManager;

/**
 * Description：功能入口绑定
 */

public class UserFuncHolder extends BaseViewHolder<UserFuncCellItem> {

    private LinearLayout funcLayout;

    private ImageView funcIcon;
    private TextView funcText;
    private TextView goldText;

    private View paddingView;

    public UserFuncHolder(View itemView) {
        super(itemView);
        funcLayout = itemView.findViewById(R.id.user_func_ll);
        funcIcon = itemView.findViewById(R.id.user_func_iv);
        funcText = itemView.findViewById(R.id.user_func_tv);

        goldText = itemView.findViewById(R.id.my_gold_tv);
        paddingView = itemView.findViewById(R.id.user_func_padding_view);
    }

    @Override
    public void bind(final UserFuncCellItem item) {
        if (item == null) {
            return;
        }

        // Any other key leaves the icon, the label and both visibilities as a previous bind left
        // them, though the click listener is still replaced and posts that unknown key.
        if ("like".equals(item.getText())) {
            funcIcon.setImageResource(R.drawable.my_like);
            funcText.setText(R.string.fragment_usercenter_like);
            goldText.setVisibility(View.GONE);
            paddingView.setVisibility(View.GONE);
        } else if ("gold".equals(item.getText())) {
            funcIcon.setImageResource(R.drawable.my_gold);
            funcText.setText(R.string.fragment_usercenter_gold);
            goldText.setVisibility(View.VISIBLE);
            // The balance is read from GoldManager when the row is bound and shown with the
            // gold_unit string appended. It stays as shown until the row is bound again.
            goldText.setText(GoldManager.getInstance().getGold() + activity.getString(R.string.gold_unit));
            paddingView.setVisibility(View.GONE);
        } else if ("sign".equals(item.getText())) {
            funcIcon.setImageResource(R.drawable.my_sign);
            funcText.setText(R.string.fragment_usercenter_sign);
            goldText.setVisibility(View.GONE);
            paddingView.setVisibility(View.VISIBLE);
        }

        funcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getInstance().post(new EntryClickEvent(item.getText()));
            }
        });
    }
}
