/*
 * A subscribe prompt for NullSearchItem: when the item is active, the icon and the text each start
 * LoginActivity; otherwise their listeners are removed. bind never changes the prompt text, so the
 * row shows what its layout sets.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.LoginActivity;
import com.ixdalia.lishijie.acgfun.item.NullSearchItem;

public class SubscribePromptViewHolder extends BaseViewHolder<NullSearchItem> {
    private ImageView iconView;
    private TextView promptView;
    public SubscribePromptViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.subscribe_prompt_iv);
        promptView = itemView.findViewById(R.id.subscribe_prompt_tv);
    }

    @Override
    public void bind(NullSearchItem item) {
        if (item.isActive()) {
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
            // Removing listeners keeps a recycled row that was active before from still opening
            // the login screen.
            iconView.setOnClickListener(null);
            promptView.setOnClickListener(null);
        }
    }
}
