/*
 * Binds one year cell: it shows the start year, highlighted in larger colored text when it equals
 * the end year, and posts a YearClickEvent with the start year through RxBus when tapped.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.event.YearClickEvent;
import com.ixdalia.lishijie.acgfun.item.YearItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;

/**
 * Description：日历项布局
 */

public class YearHolder extends BaseViewHolder<YearItem> {

    private TextView yearTv;

    public YearHolder(View itemView) {
        super(itemView);

        yearTv = itemView.findViewById(R.id.year_tv);
    }

    @Override
    public void bind(final YearItem item) {
        if (item == null) return;
        // Both branches set the color and the size, so a recycled cell never keeps the highlight
        // from a previous item.
        if (item.getEndYear() == item.getStartYear()) {
            //两者相等时高亮显示
            yearTv.setTextColor(yearTv.getResources().getColor(R.color.color_0AD8F0));
            yearTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, yearTv.getResources().getDimensionPixelSize
                    (R.dimen.size_26sp));
        } else {
            yearTv.setTextColor(yearTv.getResources().getColor(R.color.colorBlack));
            yearTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, yearTv.getResources().getDimensionPixelSize
                    (R.dimen.size_16sp));
        }

        // Joining with "" turns the int year into text. Passing the int alone would make setText
        // read it as a string resource id.
        yearTv.setText("" + item.getStartYear());

        yearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getInstance().post(new YearClickEvent(item.getStartYear()));
            }
        });
    }
}
