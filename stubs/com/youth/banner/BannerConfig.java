// Stand-in for Banner 1.x (com.youth.banner), which no registry serves: the indicator places the app uses.
package com.youth.banner;

import android.view.Gravity;

public final class BannerConfig {
    /** Indicator at the right of the bottom edge. */
    public static final int RIGHT = Gravity.RIGHT;

    private BannerConfig() {
    }
}
