/*
 * HTTP entity that reports upload progress by wrapping the output stream in a ProgressOutputStream
 * during writeTo. That stream reads listener, lastPercent and contentLength directly from this
 * object. Because lastPercent starts at -1, the first byte written triggers a report whenever a
 * listener is set.
 */
package com.fenvetia.facetts.controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.InputStreamEntity;

public class ProgressInputStreamEntity extends InputStreamEntity {
    ProgressListener listener;
    int lastPercent = -1;
    long contentLength;

    public ProgressInputStreamEntity(InputStream stream, long contentLength) {
        super(stream, contentLength);
        this.contentLength = contentLength;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(new ProgressOutputStream(this, outputStream));
    }
}
