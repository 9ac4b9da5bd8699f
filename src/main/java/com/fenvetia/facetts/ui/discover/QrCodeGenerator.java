/*
 * Turns a text into a square barcode bitmap using ZXing. The constructor resolves the format name,
 * falling back to QR code when the name is null or unknown, and stores the content. toBitmap then
 * encodes that content with no margin and paints each matrix module into an ARGB_8888 bitmap. Null
 * or empty content makes the generator invalid, and toBitmap then returns null.
 */
package com.fenvetia.facetts.ui.discover;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public final class QrCodeGenerator
{

    private int size = Integer.MIN_VALUE;
    private String contents = null;
    private String rawText = null;
    private String type = null;
    private BarcodeFormat format = null;
    /**
     * Set once in the constructor from init; false when contents is null or empty.
     */
    private boolean valid = false;

    public QrCodeGenerator(String contents, String format, int size)
    {
        // Used as both width and height when encoding.
        this.size = size;
        valid = init(contents, format);
    }

    /**
     * Returns "UTF-8" as soon as any character is above 255, otherwise null. For example, "café"
     * yields null, while a text containing the euro sign yields UTF-8.
     */
    private static String detectEncoding(CharSequence sequence)
    {
        String str = null;
        for (int i = 0; i < sequence.length(); i++)
            if (sequence.charAt(i) > 255)
            {
                str = "UTF-8";
                break;
            }
        return str;
    }

    private void setRawText(String text)
    {
        if ((text != null) && (text.length() > 0))
        {
            this.contents = text;
            this.rawText = this.contents;
            this.type = "Text";
        }
    }

    private boolean init(String contents, String format)
    {
        this.format = null;
        if (format != null)
        {
            try
            {
                // valueOf throws IllegalArgumentException for a name that is not a BarcodeFormat
                // constant, such as "qr" in lower case, and that case falls through to the QR
                // default below.
                this.format = BarcodeFormat.valueOf(format);
            }
            catch (IllegalArgumentException e)
            {
                this.format = null;
            }
        }
        // Both branches store the same non-empty content; the QR branch also fixes the format.
        if ((this.format == null) || (this.format == BarcodeFormat.QR_CODE))
        {
            this.format = BarcodeFormat.QR_CODE;
            setRawText(contents);
        }
        else if ((contents != null) && (contents.length() > 0))
        {
            this.contents = contents;
            this.rawText = this.contents;
            this.type = "Text";
        }
        return (this.contents != null) && (this.contents.length() > 0);
    }

    public Bitmap toBitmap()
            throws WriterException
    {
        Bitmap bitmap = null;
        if (!valid)
            return bitmap;
        String enc = detectEncoding(contents);
        Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hintMap.put(EncodeHintType.CHARACTER_SET, enc);
        hintMap.put(EncodeHintType.MARGIN, 0);

        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, size, size, hintMap);
        // The bitmap is sized from the matrix's own width and height rather than from size.
        int width = matrix.getWidth(), height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            // Pixels are stored row by row: with width 200, the module at x=3, y=2 goes to index
            // 403.
            int offset = y * width;
            for (int x = 0; x < width; x++)
            {
                pixels[offset + x] = (matrix.get(x, y) ? -16777216 : -1);
            }
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
