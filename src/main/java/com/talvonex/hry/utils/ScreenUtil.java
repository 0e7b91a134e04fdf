/*
 * Resolves status_bar_height by name in the android package; getIdentifier returns 0 for an
 * unknown name, which gives the 0 result.
 */
package com.talvonex.hry.utils;

import android.content.Context;

public class ScreenUtil {

    /**
     * The status bar's height in px, 0 where the platform names none.
     */
    public static int getStateHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
