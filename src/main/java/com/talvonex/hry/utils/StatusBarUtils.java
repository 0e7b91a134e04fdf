/*
 * Adds FLAG_TRANSLUCENT_STATUS to the activity's window; below API 19 the version check makes the
 * method do nothing.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * Makes the status bar translucent from API 19 on, so the screen's own title bar shows under it.
     */
    public static void setStateBarTranslation(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
