// Plain stand-in for the camera scanner view of mylhyl (com.mylhyl:zxingscanner), which no registry
// serves. The camera preview is not rebuilt: no frame is ever decoded, so the completion listener
// is never called.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScannerView extends FrameLayout {

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScannerOptions(ScannerOptions options) {
    }

    public ScannerView setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        return this;
    }

    /**
     * No camera opens here; the library's onResume opens the camera and starts the preview and
     * decoding.
     */
    public void onResume() {
    }

    public void onPause() {
    }
}
