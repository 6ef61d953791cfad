// Stand-in for the QR encoder of mylhyl's zxing scanner (com.mylhyl:zxingscanner), which no registry
// serves; members the app calls only. zxing core's QRCodeWriter does the encoding.
package com.mylhyl.zxing.scanner.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public final class QREncode {
    private final Builder builder;

    private QREncode(Builder builder) {
        this.builder = builder;
    }

    /**
     * A square of 7/8 of the screen's shorter side: dark modules in the color, the rest white.
     * Null when there are no contents or they do not fit a QR code. TEXT and URI contents are
     * encoded as written; other types are not supported.
     */
    public Bitmap encodeAsBitmap() {
        // Other types throw here, while the library also builds contents for further types, such
        // as address-book data.
        if (builder.type != ParsedResultType.TEXT && builder.type != ParsedResultType.URI) {
            throw new IllegalArgumentException("unsupported type " + builder.type);
        }
        if (builder.contents == null || builder.contents.isEmpty()) {
            return null;
        }
        DisplayMetrics metrics = builder.context.getResources().getDisplayMetrics();
        int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 7 / 8;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, builder.margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(builder.contents, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? builder.color : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static final class Builder {
        private final Context context;
        private int color = Color.BLACK;
        private ParsedResultType type = ParsedResultType.TEXT;
        private String contents;
        private int margin = 4;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setParsedResultType(ParsedResultType type) {
            this.type = type;
            return this;
        }

        public Builder setContents(String contents) {
            this.contents = contents;
            return this;
        }

        /** The quiet zone around the code, in modules. */
        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public QREncode build() {
            return new QREncode(this);
        }
    }
}
