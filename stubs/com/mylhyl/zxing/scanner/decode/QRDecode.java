// Stand-in for the picture decoder of mylhyl's zxing scanner (com.mylhyl:zxingscanner), which no
// registry serves; members the app calls only. zxing core's QRCodeReader does the decoding.
package com.mylhyl.zxing.scanner.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;

import java.util.EnumMap;
import java.util.Map;

public final class QRDecode {
    private static final int MAX_SIDE = 1024;

    private QRDecode() {
    }

    /**
     * Decodes the QR code in a picture file (read at most about MAX_SIDE pixels a side) and hands
     * the result, its parsed form and the picture to the listener; both results are null when the
     * file is no picture or holds no readable code.
     */
    public static void decodeQR(String picturePath, OnScannerCompletionListener listener) {
        Bitmap bitmap = readPicture(picturePath);
        Result result = bitmap == null ? null : decode(bitmap);
        listener.onScannerCompletion(result, result == null ? null : ResultParser.parseResult(result), bitmap);
    }

    private static Bitmap readPicture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Result decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
