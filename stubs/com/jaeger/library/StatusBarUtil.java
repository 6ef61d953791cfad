// Stand-in for StatusBarUtil 1.5 (com.jaeger.statusbarutil), which no registry serves; members the
// app calls only.
package com.jaeger.library;

import android.app.Activity;

import androidx.core.view.WindowCompat;

public class StatusBarUtil {
    /** Dark status bar icons, for screens with a light bar. */
    public static void setLightMode(Activity activity) {
        setLightStatusBar(activity, true);
    }

    /** Light status bar icons, for screens with a dark bar. */
    public static void setDarkMode(Activity activity) {
        setLightStatusBar(activity, false);
    }

    private static void setLightStatusBar(Activity activity, boolean light) {
        WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                .setAppearanceLightStatusBars(light);
    }
}
