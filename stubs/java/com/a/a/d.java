// Replaces the obfuscated QRCodeReaderView listener (com.a.a.d): onQRCodeRead, a() camera not found,
// b() no QR code on the camera image.
package com.a.a;

import android.graphics.PointF;

public interface d {
    void onQRCodeRead(String text, PointF[] points);

    void a();

    void b();
}
