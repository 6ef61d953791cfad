// Stand-in for the zxing scanner of mylhyl (com.mylhyl:zxingscanner), which no registry serves:
// the options the app sets, which the plain camera view does not draw.
package com.mylhyl.zxing.scanner;

public final class ScannerOptions {

    private ScannerOptions() {
    }

    /**
     * Every setter drops its value; the library's builder keeps each one for the scanner view to
     * draw.
     */
    public static final class Builder {
        private final ScannerOptions options = new ScannerOptions();

        public Builder setFrameStrokeColor(int color) {
            return this;
        }

        public Builder setFrameCornerColor(int color) {
            return this;
        }

        public Builder setLaserLineColor(int color) {
            return this;
        }

        public Builder setFrameCornerWidth(int width) {
            return this;
        }

        public Builder setTipText(String text) {
            return this;
        }

        public Builder setTipTextColor(int color) {
            return this;
        }

        public ScannerOptions build() {
            return options;
        }
    }
}
