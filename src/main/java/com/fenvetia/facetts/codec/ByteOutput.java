/*
 * Byte-array output stream whose write(byte[]) declares no checked exception; an IOException is
 * dropped and the call returns.
 */
package com.fenvetia.facetts.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ByteOutput extends ByteArrayOutputStream{


    @Override
    public void write(byte[] bytes) {
    	try {
    		super.write(bytes);
    	}catch(IOException e) {
    		return;
    	}
    }
}
