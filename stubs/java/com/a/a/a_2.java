// Replaces the obfuscated QRCodeReaderView base (com.a.a.a_2). The camera is a device: this plain view takes the
// camera's preview frames (onPreviewFrame, NV21 as Android delivers them), decodes them with ZXing's QRCodeReader
// while it is started (attached to a window, until a() stops it) and hands the text to the listener.
package com.a.a;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class a_2 extends View implements Camera.PreviewCallback {
    private d listener;
    private boolean started;

    public a_2(Context context) {
        super(context);
    }

    public void setOnQRCodeReadListener(d listener) {
        this.listener = listener;
    }

    public void a() {
        started = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        started = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        started = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!started || listener == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            ResultPoint[] found = result.getResultPoints();
            PointF[] points = new PointF[found.length];
            for (int i = 0; i < found.length; i++) {
                points[i] = new PointF(found[i].getX(), found[i].getY());
            }
            listener.onQRCodeRead(result.getText(), points);
        } catch (ReaderException e) {
            listener.b();
        }
    }
}
