// Stand-in for the Umeng share SDK (com.umeng.socialize), which no package registry serves: only
// what this app calls. The app shares through com.meizu.flyme.share.library, so no share is ever
// started through this API and there is no share callback to finish.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;
    /** The activity the API was last fetched for; dropped by release(). */
    private Context context;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        instance.context = context;
        return instance;
    }

    /**
     * Hands an activity result to the share started from that activity; none is started here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Lets go of the activity, so it is not kept after it is destroyed.
     */
    public void release() {
        context = null;
    }
}
