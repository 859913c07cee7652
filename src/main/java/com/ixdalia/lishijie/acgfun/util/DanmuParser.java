package com.ixdalia.lishijie.acgfun.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Danmuku;
import com.ixdalia.lishijie.acgfun.widget.danmu.Danmu;

public class DanmuParser {

    public static Danmu parseDanmu(Danmuku danmuku) {
        String content = danmuku.content;
        String parms = danmuku.timeline;
        // The timeline is split before the try, so it must not be null. Fields 0 to 4 are time, x,
        // y, color and type, as the pages send them ("15230,40,312,#FF6699,dp").
        String[] strs = parms.split(",");
        int time = 0;
        float x = 0;
        float y = 0;
        String color = "";
        String type = "";
        // On a short or malformed timeline, parsing stops at the first failure. Fields read before
        // it are kept, and the rest stay 0 or "". Example: "12,a" gives time 12 and x 0.
        try {
            time = Integer.parseInt(strs[0]);
            x = Float.parseFloat(strs[1]);
            y = Float.parseFloat(strs[2]);
            color = strs[3];
            type = strs[4];
            // Any type other than "dp" is stored as "".
            if (TextUtils.isEmpty(type) || !type.equals("dp")) {
                type = "";
            }
        } catch (Exception e) {
        }
        Danmu danmu = new Danmu();
        danmu.time = time;
        danmu.color = color;
        danmu.content = content;
        danmu.x = x;
        danmu.y = y;
        danmu.unit = type;
        danmu.id = danmuku.id;
        danmu.uid = danmuku.uid;
        danmu.parentId = danmuku.parentId;
        return danmu;
    }

    /**
     * Returns the position of color in R.array.dammu_color. An empty color or one not in the list
     * also returns 0, the same as the first entry.
     */
    public static int getColorIndex(Context context, String color) {
        if (!TextUtils.isEmpty(color)) {
            String[] colors = context.getResources().getStringArray(R.array.dammu_color);
            int index = 0;
            for (String c : colors) {
                if (color.equals(c)) {
                    return index;
                }
                index++;
            }
            return 0;
        } else {
            return 0;
        }
    }
}
