/*
 * Binds one weekday label, giving each cell a right margin from the spacing_4dp dimension except
 * the last cell in each run of seven adapter positions.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.item.WeekItem;

/**
 * Description：周
 */

public class WeekHolder extends BaseViewHolder<WeekItem> {

    private TextView weekTv;

    public WeekHolder(View itemView) {
        super(itemView);
        weekTv = itemView.findViewById(R.id.week_tv);
    }

    @Override
    public void bind(WeekItem item) {
        applyWeekMargin(getAdapterPosition());
        weekTv.setText(item.getWeek());
    }

    private void applyWeekMargin(int adapterPosition) {
        int margin = activity.getResources().getDimensionPixelOffset(R.dimen.spacing_4dp);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) weekTv.getLayoutParams();

        // Positions 6, 13, 20 and so on end a run of seven and get no margin, while position 8
        // gets the margin. Both branches write the margin, so a recycled view never keeps a stale
        // one.
        if(adapterPosition % 7 != 6){
            layoutParams.rightMargin = margin;
        }else{
            layoutParams.rightMargin = 0;
        }
        weekTv.setLayoutParams(layoutParams);
    }
}
