/*
 * Growable byte buffer with big-endian shorts and 7-bit varints, used by MessageEncoder for both
 * payloads and whole packets.
 */
package com.fenvetia.facetts.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WireWriter extends ByteArrayOutputStream {
	
	private byte[] scratch=new byte[8];
	  
    public WireWriter() {
		super();
	}
	public WireWriter(int size) {
		super(size);
	}
	
	public void writeByte(int b){
		write((byte)b&0xFF);
	}
	
	/**
	 * Writes 7 bits per byte, lowest group first, with the high bit set on every byte but the
	 * last; 300 becomes 0xAC 0x02. Because the shift is unsigned, a negative value takes ten bytes
	 * here and five in writeVarInt.
	 */
	public void writeVarLong(long v) {
		
	    while (true) {
	      if ((v & ~0x7FL) == 0) {
		      writeByte(((int) v & 0x7F));
	        return;
	      } else {
	    	  writeByte(((int) v & 0x7F) | 0x80);
	        v >>>= 7;
	      }
	    }
	}	


	public void writeShort(int b){
		write((b >>> 8) & 0xFF);
		write((b >>> 0) & 0xFF);
	}
	
 
    
	public void writeVarInt(int v) {
	    while (true) {
		      if ((v & ~0x7F) == 0) {
			      writeByte(((int) v & 0x7F));
		        return;
		      } else {
		    	  writeByte(((int) v & 0x7F) | 0x80);
		        v >>>= 7;
		      }
		    }
	}
	

	
	
	@Override
	public synchronized byte[] toByteArray() {
		// When the buffer is exactly full, the backing array itself is returned rather than a
		// copy.
		if (count == buf.length) {
			return buf;
		}
		return super.toByteArray();
	}

    @Override
    public void write(byte[] bytes) {
    	try {
    		super.write(bytes);
    	}catch(IOException e) {
    		throw new RuntimeException(e);
    	}
    }
}
