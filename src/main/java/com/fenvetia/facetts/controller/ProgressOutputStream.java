/*
 * Pass-through stream that counts every byte written and tells the owning entity's listener when
 * the whole percentage changes. Only write(int) is overridden, so inherited array writes also pass
 * through it one byte at a time.
 */
package com.fenvetia.facetts.controller;

import java.io.IOException;
import java.io.OutputStream;

class ProgressOutputStream extends OutputStream {
    final ProgressInputStreamEntity owner;
    private OutputStream out;
    private long bytesWritten = 0L;

    public ProgressOutputStream(ProgressInputStreamEntity owner, OutputStream out) {
        super();
        this.owner = owner;
        this.out = out;
    }

    @Override
    public void write(int oneByte) throws IOException {
        this.out.write(oneByte);

        // Notify the listener only when the whole percentage changes
        bytesWritten++;
        if (owner.listener != null) {
            // Multiplying before dividing keeps precision: 512 bytes of 2048 gives 51200 / 2048 =
            // 25.
            int curentPecent = (int) ((bytesWritten * 100) / owner.contentLength);
            if (owner.lastPercent != curentPecent) {
                owner.lastPercent = curentPecent;
                owner.listener.onChange(curentPecent);
            }
        }
    }
}
