/*
 * Shows a subscribe prompt whose icon and text open LoginActivity when the item reports
 * isSubscribed, and do nothing when tapped otherwise. The prompt text is set to the item's name in
 * both cases.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.item.SubscribeStatusItem;

public class SubscribePromptTextViewHolder extends BaseViewHolder<SubscribeStatusItem> {
    private ImageView iconView;
    private TextView promptView;
    public SubscribePromptTextViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.subscribe_prompt_iv);
        promptView = itemView.findViewById(R.id.subscribe_prompt_tv);
    }

    @Override
    public void bind(SubscribeStatusItem item) {
        if (item.isSubscribed()) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            });
            promptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            });
        } else {
            // Removing listeners here keeps a recycled holder from carrying login listeners set by
            // an earlier bind.
            iconView.setOnClickListener(null);
            promptView.setOnClickListener(null);
        }
        // The name is set outside the branch so the text updates in both states.
        promptView.setText(item.getName());
    }
}
