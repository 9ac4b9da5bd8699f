/*
 * Byte-array input stream whose read(byte[]) declares no checked exception, rethrowing any
 * IOException wrapped in a RuntimeException.
 */
package com.fenvetia.facetts.codec;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ByteInput extends ByteArrayInputStream{

	public ByteInput(byte[] buf) {
		super(buf);
	}

    @Override
    public int read(byte[] bytes) {
    	try {
    		return super.read(bytes);
    	}catch(IOException e) {
    		throw new RuntimeException(e);
    	}
    }
}
