/*
 * Renders Tag objects in a flow layout. Each tag has a name, a fixed translucent background and,
 * depending on mode, a plus mark, a cross or neither. Tags without a colour get one from the
 * tag_main_color array by position. In modes 1 and 2 a tap posts a TagRequest carrying the tag and
 * the mode on RxBus. removeTag deletes a tag by id from the list given at construction and
 * refreshes the layout.
 */
package com.ixdalia.lishijie.acgfun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.event.TagRequest;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.DrawableUtil;
import com.ixdalia.lishijie.acgfun.widget.PlusView;
import com.ixdalia.lishijie.acgfun.widget.XView;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.FlowLayout;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.TagAdapterBase;

import java.util.List;

public class TagListAdapter extends TagAdapterBase<Tag> {

    private Context context;
    private LayoutInflater inflater;
    private int mode;
    private List<Tag> tags;

    private String[] tagColors;

    public TagListAdapter(Context context, List<Tag> datas) {
        // Mode 0 matches none of the branches in getView, so the icons keep their layout
        // visibility and taps post nothing.
        this(context, datas, 0);
    }

    public TagListAdapter(Context context, List<Tag> datas, int mode) {
        super(datas);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mode = mode;
        this.tags = datas;

        tagColors = context.getResources().getStringArray(R.array.tag_main_color);
    }

    /**
     * Compares ids, so a different Tag object with the same id also matches; only the first match
     * is removed.
     */
    public void removeTag(Tag tag) {
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                if (tags.get(i).id == tag.id) {
                    tags.remove(i);
                    notifyDataChanged();
                    break;
                }
            }
        }
    }

    @Override
    public View getView(FlowLayout parent, final int position, Tag tag) {
        View view = inflater.inflate(R.layout.my_tag_item, null);
        LinearLayout tagLl = (LinearLayout) view.findViewById(R.id.tag_ll);
        TextView title = (TextView) view.findViewById(R.id.tag_tv);

        PlusView plus = (PlusView) view.findViewById(R.id.add_pv);
        XView x = (XView) view.findViewById(R.id.x_xv);

        title.setText(tag.name);

        int colorIndex = position;
        // Wraps position into the colour array by repeated subtraction. With 5 colours, position
        // 12 becomes 12 - 5 - 5 = 2.
        while (colorIndex >= tagColors.length) {
            colorIndex = colorIndex - tagColors.length;
        }

        if (TextUtils.isEmpty(tag.color)) {
            // The colour is written into the tag itself, so it stays once set, even if the tag
            // later moves to another position.
            tag.color = tagColors[colorIndex];
        }

        // The background colour is the same for every tag; tag.color does not affect it here.
        tagLl.setBackground(DrawableUtil.createBackground(context, context.getResources().getColor(R.color.black_alpha_5)));

        if (mode == 1) {
            //show add view

            plus.setColor(context.getResources().getColor(R.color.color_999999));
            plus.setVisibility(View.VISIBLE);
            x.setVisibility(View.GONE);

        } else if (mode == 2) {
            //show cross
            x.setColor(context.getResources().getColor(R.color.colorWhite));
            x.setVisibility(View.VISIBLE);
            plus.setVisibility(View.GONE);

        } else if (mode == 3) {
            //normal view
            x.setColor(context.getResources().getColor(R.color.colorWhite));
            x.setVisibility(View.GONE);
            plus.setVisibility(View.GONE);
        }

        if (mode == 2 || mode == 1) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was captured when the view was built. The size check skips taps on
                    // a tag that is now past the end of the list.
                    if (tags.size() > position) {
                        RxBus.getInstance().post(new TagRequest(tags.get(position), mode));
                    }
                }
            });
        }

        return view;
    }
}
