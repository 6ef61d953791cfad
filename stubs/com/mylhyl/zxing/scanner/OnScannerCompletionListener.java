// Stand-in for the zxing scanner of mylhyl (com.mylhyl:zxingscanner), which no registry serves.
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {
    /** rawResult and parsedResult are null when no code was found. */
    void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
