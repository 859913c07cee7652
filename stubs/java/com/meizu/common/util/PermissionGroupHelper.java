// Stand-in for the Flyme common library (com.meizu.common), which no package registry serves:
// the user-facing names of the permission groups a set of permissions belongs to.
package com.meizu.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public class PermissionGroupHelper {
    private final PackageManager packageManager;

    public PermissionGroupHelper(Context context) {
        packageManager = context.getPackageManager();
    }

    /**
     * One label per group, in the order first met, without repeats. A permission whose group the
     * system does not name is shown by its own label; an unknown permission is left out.
     */
    public String[] getGroupLabels(String[] permissions) {
        Set<String> labels = new LinkedHashSet<>();
        if (permissions != null) {
            for (String permission : permissions) {
                String label = labelOf(permission);
                if (!TextUtils.isEmpty(label)) {
                    labels.add(label);
                }
            }
        }
        return labels.toArray(new String[0]);
    }

    private String labelOf(String permission) {
        try {
            PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
            if (info.group != null) {
                try {
                    PermissionGroupInfo group = packageManager.getPermissionGroupInfo(info.group, 0);
                    CharSequence groupLabel = group.loadLabel(packageManager);
                    if (!TextUtils.isEmpty(groupLabel)) {
                        return groupLabel.toString();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // The group is not known to the system: fall back to the permission's label.
                }
            }
            CharSequence label = info.loadLabel(packageManager);
            return label == null ? null : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
