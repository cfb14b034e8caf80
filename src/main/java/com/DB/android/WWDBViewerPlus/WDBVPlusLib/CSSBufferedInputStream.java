/*
 * Reads typed big-endian values off a buffered stream. Each fixed-size read goes through
 * readFully, which loops until the requested bytes arrive or end of stream throws EOFException;
 * readFloat and readDouble let that exception out, while readInt, readShort, readLong and Read
 * catch it.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 \CSSBufferedInputStream.
 
 \Brief This class help turning byte array into buffer objects.
 
 \ CSSBufferedInputStream extend with BufferedInputStream for treating byte date to String formate.
 */

public class CSSBufferedInputStream extends BufferedInputStream
{    
	
	public static int MAX_READ = 1024;
	byte[] data;

	public CSSBufferedInputStream (InputStream inputStream, int size) throws IOException {
		super(inputStream,size);
	}
	
	public boolean readBoolean() throws IOException {
		return (this.read() == 0 ? false : true);
	}
		
	public byte readByte() throws IOException {
		return (byte)this.read();
	}

	public float readFloat() throws IOException {
		data = new byte[4];
		readFully(data,0,data.length);
		ByteBuffer buf = ByteBuffer.wrap(data);
		return buf.getFloat();
	}

	public double readDouble() throws IOException {
		data = new byte[8];
		readFully(data,0,data.length);
		ByteBuffer buf = ByteBuffer.wrap(data);
		return buf.getDouble();
	}

	/**
	 * Returns the requested length rather than a per-call count, so callers can add it straight to
	 * an offset.
	 */
	private int readFully(byte[] b, int off, int len) throws IOException {
		int total = len;
		while (len > 0) {
			int n = this.read(b, off, len);
			if (n < 0)
				throw new EOFException();
			off += n;
			len -= n;
		}
		return total;
	}

	public int readInt(){
		int result = -1;
        try {
    		data = new byte[4];
			readFully(data,0,4);
			// Bytes 00 00 01 02 give 258; on a short read the result is -1, the same value a
			// stored -1 produces.
			result= (data[3] & 0xff) | (data[2] & 0xff) << 8 | (data[1] & 0xff) << 16 | (data[0] & 0xff) << 24;
		} catch (Exception ex) {
		}
        return result;	
	}
	
	public long readLong(){
		long l;
		int i;
		try {
			data = new byte[8];
			readFully(data,0,8);
		    // Each step shifts the total left one byte and adds the next, so the first byte ends
		    // up most significant.
		    for (l = 0, i = 0; i < data.length; i++) 
		        l = (l << 8) + (data[i] & 0xff);
		    return l;
		} catch (Exception ex) {
		    return -1;
		} 
	}
	
	public short readShort(){
		short result = -1;
	    try {
	    	data = new byte[2];
			readFully(data,0,2);
			result = (short)((data[1] & 0xff) | (data[0] & 0xff) << 8);
	    }catch (Exception ex) {
		}
		return result;
	}
	
	/**
     \public void Read(byte[] buffer).
     
     \read the byte array into specific buffer array.
     */
	public void Read(byte[] buffer)
    {   	
    	// Errors are caught and dropped, so after an early end of stream the buffer is only partly
    	// filled.
    	try{				
    		int RecDataLen = buffer.length;
    		int offset = 0,bytesRead = 0;
    		if (RecDataLen > MAX_READ){	
    			// Reads MAX_READ chunks while a full chunk still leaves bytes after it: 2500 bytes
    			// are read at 0 and 1024, then 452 from 2048; 2048 bytes are read as 1024 and then
    			// the last 1024.
    			while ((MAX_READ + offset) < RecDataLen){
    				bytesRead = readFully(buffer, offset, MAX_READ);    				
    				offset += bytesRead;     				
    			}    			
    			int rem = RecDataLen - offset;
    			readFully(buffer, offset, rem);
    		}else{    			
    			readFully(buffer,0,RecDataLen);
    		}	
    	}
    	catch( Exception e)
    	{
    		
    	}
    }
}
