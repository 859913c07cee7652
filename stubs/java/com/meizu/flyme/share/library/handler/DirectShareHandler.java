// Stand-in for the Flyme share library (com.meizu.flyme.share.library), which no package registry
// serves: a share of the title and link through the system's app chooser. The chooser does not
// say whether the share was made, so the share screen ends with "nothing shared" when the user
// comes back.
package com.meizu.flyme.share.library.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.meizu.flyme.share.library.bean.ShareEntity;
import com.meizu.flyme.share.library.callback.ShareResultListener;

public class DirectShareHandler extends IntentShareHandler {
    private static final int CHANNEL = 1024;

    public DirectShareHandler(Activity activity) {
        super(activity);
    }

    public void share(ShareEntity entity, ShareResultListener listener) {
        try {
            activity.startActivity(Intent.createChooser(textIntent(entity), entity.getTitle()));
        } catch (ActivityNotFoundException e) {
            fail(CHANNEL, listener);
        }
    }
}
