package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 \class CBufferedInputStream.
 
 \brief This class help turning byte array into buffer objects.
 
 \ CBufferedInputStream extend with BufferedInputStream for treating byte date to String formate.
 */

public class CBufferedInputStream extends BufferedInputStream
{    
	/**
     \public static int MAX_READ = 1024.
     
     \maximum byte to be read.
     */
	public static int MAX_READ = 1024;
	
	/**
     \private final int BOOL = 1.
     
     \Bool. of size 1
     */
	private final int BOOL = 1;
	
	/**
     \private final int SHORT = 2.
     
     \Short. of size 2
     */
	private final int SHORT = 2;
	
	/**
     \private final int INTEGER = 4.
     
     \Integer. of size 4
     */
	private final int INTEGER = 4;
	
	/**
     \private final int DOUBLE = 8.
     
     \Double. of size 8
     */
	private final int DOUBLE = 8;
	
	/**
     \byte[] data.
     
     \Actual Byte Data.
     */
	byte[] data;
	
	/**
     \private int usedDataCount = 0.
     
     \number of bytes read so far.
     */
	private int usedDataCount = 0;
	
	/**
     \number of real data.
     
     \data to be available.
     */
	private int dataSize;

	/**
     \public CBufferedInputStream(InputStream inputStream).
     
     \This CBufferedInputStream() will convert simple inputstream to buffer object stream.
     */
	public CBufferedInputStream(InputStream inputStream) throws IOException {
		// Without a size argument dataSize stays 0, so neither skipRemainingBytes method ever
		// skips anything.
		super(inputStream);
	}
	
	/**
     \public CBufferedInputStream(InputStream inputStream, int size).
     
     \This CBufferedInputStream() will convert simple inputstream to buffer object stream of given size of buffer.
     */
	public CBufferedInputStream (InputStream inputStream, int size) throws IOException {
		super(inputStream,size);
		// dataSize serves both as the buffer size and as the record length that skipRemainingBytes
		// measures against.
		dataSize	= 	size; // set original size in local variable
	}
	
	
	/**
	 * pos is the index inside the internal buffer, not a count of bytes taken from the underlying
	 * stream.
	 */
	public int getCurrentPosition(){
		return this.pos;
	}

	private void readFullyInto(byte[] buffer, int offset, int length) throws IOException {
		while (length > 0){
			int count = this.read(buffer, offset, length);
			if (count < 0) throw new EOFException();
			offset += count;
			length -= count;
		}
	}
	
	/**
     \public void skipRemainingBytes(int usedByteCount).
     
     \skip the bytes remaining after the given used byte count.
     */
    public void skipRemainingBytes(int usedByteCount){
    	try{
	    	// Skips whatever the caller has not used, e.g. size 100 with 64 used skips 36. Errors
	    	// from skip are swallowed.
	    	if (dataSize > usedByteCount){
	    		long usedDataLen = dataSize - usedByteCount;
	    		while (usedDataLen > 0){
	    			long skipped = skip( usedDataLen );
	    			if (skipped <= 0){
	    				if (read() < 0) break;
	    				skipped = 1;
	    			}
	    			usedDataLen -= skipped;
	    		}
	    	}
    	}catch( Exception ex){
    		
    	}
    }
	
	/**
     \public void skipRemainingBytes().
     
     \skip the bytes not read yet in the inputstream.
     */
	public void skipRemainingBytes(){
    	try{
	    	// Same as above, but uses the counter kept by the read methods in this class.
	    	if (dataSize > usedDataCount){
	    		int usedDataLen = dataSize - usedDataCount;
	    		skip( usedDataLen );
	    	}
    	}catch( Exception ex){
    		
    	}
    }

	
	/**
     \public boolean readBoolean().
     
     \read the byte array and convert it to boolean data and return back the same.
     */
	public boolean readBoolean() throws IOException {
		// Any nonzero byte reads as true; end of stream throws EOFException.
		int value = this.read();
		if (value < 0) throw new EOFException();
		usedDataCount += BOOL;
		return (value == 0 ? false : true);
	}
	
	 /**
     \public byte readByte().
     
     \read the byte array and convert the first byte.
     */
	public byte readByte() throws IOException {
		// Counts one byte, using the BOOL size. At end of stream -1 is cast to byte -1.
		usedDataCount += BOOL;
		return (byte)this.read();
	}

	/**
     \public float readFloat().
     
     \read the byte array and convert it to float value.
     */
	public float readFloat() throws IOException {
		// ByteBuffer.wrap defaults to big-endian order. The counter advances by 4 whatever read()
		// returned.
		data = new byte[INTEGER];
		this.read(data);
		ByteBuffer buf = ByteBuffer.wrap(data);
		usedDataCount += INTEGER;
		return buf.getFloat();
	}

	/**
     \public double readDouble().
     
     \read the byte array and convert it to double value.
     */
	public double readDouble() throws IOException {
		data = new byte[DOUBLE];
		this.read(data);
		ByteBuffer buf = ByteBuffer.wrap(data);
		usedDataCount += DOUBLE;
		return buf.getDouble();
	}

	/**
     \public int readInt().
     
     \read the byte array and convert it to integer value with defauld integer size of 4 byte.
     */
	public int readInt(){
		// -1 is returned on exception, which is also a value a real record can hold.
		int result = -1;
        try {
    		data = new byte[INTEGER];
			readFullyInto(data,0,4);
			usedDataCount += INTEGER;
			// Big-endian: bytes 00 00 01 02 give 258.
			result= (data[3] & 0xff) | (data[2] & 0xff) << 8 | (data[1] & 0xff) << 16 | (data[0] & 0xff) << 24;
		} catch (Exception ex) {
		}
        return result;	
	}
	
	 /**
     \public long readLong().
     
     \read the byte array and convert it to long value with size of 8 byte.
     */
	public long readLong(){
		long l;
		int i;
		try {
			data = new byte[DOUBLE];
			this.read(data,0,DOUBLE);
		    // Shifts in bytes most-significant first: 00 00 00 00 00 00 01 00 gives 256.
		    for (l = 0, i = 0; i < data.length; i++) 
		        l = (l << 8) + (data[i] & 0xff);
		    usedDataCount += DOUBLE;
		    return l;
		} catch (Exception ex) {
		    return -1;
		} 
	}
	
	 /**
     \public short readShort().
     
     \read the byte array and convert it to short value with size of 2 byte.
     */
	public short readShort(){
		// Big-endian: 01 02 gives 258. The cast keeps the sign, so FF FF gives -1.
		short result = -1;
	    try {
	    	data = new byte[SHORT];
			this.read(data,0,2);
			usedDataCount += SHORT;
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
    	try{				
    		int RecDataLen = buffer.length;
    		int offset = 0,bytesRead = 0;
    		// Reads in chunks of at most MAX_READ until no more than MAX_READ bytes remain. For
    		// 2500 bytes: 1024 at offset 0, 1024 at 1024, then the remaining 452. A short read
    		// advances offset only by what was returned.
    		if (RecDataLen > MAX_READ){	
    			while ((MAX_READ + offset) < RecDataLen){
    				bytesRead = this.read(buffer, offset, MAX_READ);    				
    				offset += bytesRead;     				
    			}    			
    			int rem = RecDataLen - offset;
    			readFullyInto(buffer, offset, rem);
    		}else{    			
    			readFullyInto(buffer,0,RecDataLen);
    		}	
    		// The counter advances by the full buffer length once the buffer has been filled.
    		usedDataCount += RecDataLen;
    	}
    	catch( Exception e)
    	{
    		
    	}
    }
	
	/**
     \public int readIntLE().
     
     \read a little-endian integer of 4 byte.
     */
    public int readIntLE(){
    	int result=-1;
		try {
    		data = new byte[INTEGER];
			this.read(data,0,4);
			usedDataCount += INTEGER;
			// Little-endian: bytes 02 01 00 00 give 258.
			result= (data[0] & 0xff) | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16 | (data[3] & 0xff) << 24;
		} catch (Exception ex) {
		}
        return result;	
    }

    /**
     \public short readShortLE().
     
     \read a little-endian short of 2 byte.
     */
    public short readShortLE(){
		short result = -1;
        try {
        	data = new byte[SHORT];
			this.read(data,0,2);
			usedDataCount += SHORT;
			// Little-endian: 02 01 gives 258.
			result = (short)((data[0] & 0xff) | (data[1] & 0xff) << 8);
		} catch (Exception ex) {
		}
		return result;
	}
    
    /**
     \public String readString(int dataLen).
     
     \read byte array of the given length and convert it into UTF-16LE String.
     */
    public String readString(int dataLen){
    	String data = "";
		try{
			// dataLen counts bytes, not characters. UTF-16LE takes two bytes per basic character,
			// so 10 bytes give 5 characters. Any exception yields "".
			byte tempByteData[] = new byte[dataLen];
			this.read(tempByteData,0,dataLen);
			usedDataCount += dataLen;
			data = new String(tempByteData, "UTF-16LE");
		}catch(Exception ex){
		}
		return data;	
    }
    
    /**
     \public String readStringLE().
     
     \read a little-endian length followed by a UTF-16LE String.
     */
    public String readStringLE(){
    	String data = "";
		try{
        	// The length prefix is a little-endian byte count, already counted by readShortLE. A
        	// negative length throws on array creation and yields "".
        	short Len=this.readShortLE();
			byte tempByteData[] = new byte[Len];
			this.read(tempByteData,0,Len);
			usedDataCount += Len;
			data = new String(tempByteData, "UTF-16LE");
		}catch(Exception ex){
		}
		return data;	
    }
    
    /**
     \public String readString().
     
     \read a big-endian length followed by a UTF-16LE String.
     */
	public String readString()
    {	
		String data ="";
		try{
			// Big-endian length, UTF-16LE body: prefix 00 04 followed by 4 bytes gives two
			// characters.
			short Len=this.readShort();
			byte tempByteData[] = new byte[Len];
			this.read(tempByteData,0,Len);
			usedDataCount += Len;
			data = new String(tempByteData, "UTF-16LE");
		}catch(Exception ex){
		}
		return data;	
    }
}
