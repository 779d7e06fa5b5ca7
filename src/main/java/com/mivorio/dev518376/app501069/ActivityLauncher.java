/*
 * Starts the given intent from the given activity and adds nothing to it.
 */
package com.mivorio.dev518376.app501069;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
