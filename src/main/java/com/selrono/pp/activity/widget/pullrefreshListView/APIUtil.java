/*
 * Reports whether the device's API level is at least the given level.
 */
package com.selrono.pp.activity.widget.pullrefreshListView;

import android.os.Build;

public class APIUtil {
    public static boolean isSupport(int no) {
        return (Build.VERSION.SDK_INT >= no);
    }
}
