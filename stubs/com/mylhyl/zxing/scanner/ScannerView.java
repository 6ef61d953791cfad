// Plain stand-in for the camera scanner view of mylhyl (com.mylhyl:zxingscanner), which no registry
// serves. The camera preview is not rebuilt: no frame is ever decoded, so the completion listener
// is only kept. It draws the viewfinder of its options (frame, corners, tip) on black, with the
// laser line moving while resumed.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScannerView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScannerOptions options = new ScannerOptions.Builder().build();
    private OnScannerCompletionListener onScannerCompletionListener;
    private boolean previewing;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
    }

    public void setScannerOptions(ScannerOptions options) {
        this.options = options;
        invalidate();
    }

    public ScannerView setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        onScannerCompletionListener = listener;
        return this;
    }

    public void onResume() {
        previewing = true;
        invalidate();
    }

    public void onPause() {
        previewing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight()) * 0.65f;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(options.frameStrokeColor);
        canvas.drawRect(left, top, left + size, top + size, paint);
        float corner = size / 10;
        paint.setStrokeWidth(options.frameCornerWidth * density);
        paint.setColor(options.frameCornerColor);
        for (int i = 0; i < 4; i++) {
            float x = i % 2 == 0 ? left : left + size;
            float y = i < 2 ? top : top + size;
            float dx = i % 2 == 0 ? corner : -corner;
            float dy = i < 2 ? corner : -corner;
            canvas.drawLine(x, y, x + dx, y, paint);
            canvas.drawLine(x, y, x, y + dy, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(options.tipTextColor);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(options.tipText, getWidth() / 2f, top + size + 30 * density, paint);
        if (previewing) {
            float laser = top + size * (SystemClock.uptimeMillis() % 2000) / 2000f;
            paint.setColor(options.laserLineColor);
            canvas.drawRect(left + corner, laser, left + size - corner, laser + 2 * density, paint);
            postInvalidateOnAnimation();
        }
    }
}
