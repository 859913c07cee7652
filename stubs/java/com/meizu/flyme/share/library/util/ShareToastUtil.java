// Stand-in for the Flyme share library (com.meizu.flyme.share.library), which no package registry
// serves: the share screen's short messages.
package com.meizu.flyme.share.library.util;

import android.content.Context;
import android.widget.Toast;

public class ShareToastUtil {
    private ShareToastUtil() {
    }

    /**
     * @param shortTime true for a short toast, false for a long one
     */
    public static void show(Context context, int messageRes, boolean shortTime) {
        Toast.makeText(context.getApplicationContext(), messageRes,
                shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
