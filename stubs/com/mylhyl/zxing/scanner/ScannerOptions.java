// Stand-in for the zxing scanner of mylhyl (com.mylhyl:zxingscanner), which no registry serves:
// the look of the scanner's viewfinder; options the app sets only.
package com.mylhyl.zxing.scanner;

import android.graphics.Color;

public final class ScannerOptions {
    int frameStrokeColor = Color.WHITE;
    int frameCornerColor = Color.GREEN;
    int laserLineColor = Color.GREEN;
    int frameCornerWidth = 2;
    String tipText = "";
    int tipTextColor = Color.WHITE;

    private ScannerOptions() {
    }

    public static final class Builder {
        private final ScannerOptions options = new ScannerOptions();

        public Builder setFrameStrokeColor(int color) {
            options.frameStrokeColor = color;
            return this;
        }

        public Builder setFrameCornerColor(int color) {
            options.frameCornerColor = color;
            return this;
        }

        public Builder setLaserLineColor(int color) {
            options.laserLineColor = color;
            return this;
        }

        /** In dp. */
        public Builder setFrameCornerWidth(int width) {
            options.frameCornerWidth = width;
            return this;
        }

        public Builder setTipText(String text) {
            options.tipText = text;
            return this;
        }

        public Builder setTipTextColor(int color) {
            options.tipTextColor = color;
            return this;
        }

        public ScannerOptions build() {
            return options;
        }
    }
}
