package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 \class CDataInputStream.
 
 \tBrief This class help turning byte array into string and int formate.
 
 \t Class CDataInputStream will extend DataInputStream
 */

public class CDataInputStream extends DataInputStream
{    
	/**
     \t public static int MAX_READ = 1024;
     */
	public static int MAX_READ = 1024;
	
	/**
     \t byte[] data;
     */
	byte[] data;

	/**
     \t public CDataInputStream(InputStream inputStream) throws IOException
     \t will create object of Class DataInputStream which interact with data.
     */
	public CDataInputStream(InputStream inputStream) throws IOException {
		// Unlike CBufferedInputStream, this class keeps no byte counter, so it has no
		// skip-to-record-end support.
		super(inputStream);
	}
	
	/**
     \t public void Read(byte[] buffer)
     */
	public void Read(byte[] buffer)
    {
    	try{				
    		int RecDataLen = buffer.length;
    		int offset = 0,bytesRead = 0;
    		// Same chunking as CBufferedInputStream: 2500 bytes are read as 1024, 1024, then 452.
    		if (RecDataLen > MAX_READ){	
    			while ((MAX_READ + offset) < RecDataLen){
    				bytesRead = this.read(buffer, offset, MAX_READ);    				
    				offset += bytesRead;     				
    			}    			
    			int rem = RecDataLen - offset;
    			this.readFully(buffer, offset, rem);
    		}else{    			
    			this.readFully(buffer,0,RecDataLen);
    		}
    	}
    	catch( Exception e)
    	{
    		
    	}
    }
    
    /**
     \t public int readIntLE()
     \t read a little-endian integer.
     */
    public int readIntLE(){
    	int result=-1;
		try {
    		data = new byte[4];
			this.readFully(data,0,4);
			// Little-endian, unlike DataInputStream.readInt: bytes 02 01 00 00 give 258.
			result= (data[0] & 0xff) | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16 | (data[3] & 0xff) << 24;
		} catch (Exception ex) {
		}
        return result;	
    }
    
    /**
     \t public short readShortLE()
     */
    public short readShortLE(){
		short result = -1;
        try {
        	data = new byte[2];
			this.readFully(data,0,2);
			result = (short)((data[0] & 0xff) | (data[1] & 0xff) << 8);
		} catch (Exception ex) {
		}
		return result;
	}
    
    /**
     \t public String readString(int dataLen)
     
     \t takes argument as len of the string and return string caried by the 
     \t byte array.
     */
    public String readString(int dataLen){
    	String data = "";
		try{
			byte tempByteData[] = new byte[dataLen];
			this.readFully(tempByteData,0,dataLen);
			data = new String(tempByteData, "UTF-16LE");
		}catch(Exception ex){
		}
		return data;	
    }
    
    /**
     \t public String readStringLE()
     */
    public String readStringLE(){
    	String data = "";
		try{
        	// The prefix is a little-endian byte count. A negative count throws and yields "".
        	short Len=this.readShortLE();
			byte tempByteData[] = new byte[Len];
			this.readFully(tempByteData,0,Len);
			data = new String(tempByteData, "UTF-16LE");
		}catch(Exception ex){
		}
		return data;	
    }
    
    /**
     \t public String readString()
     \t read string from byte array.
     */
	public String readString()
    {	
		String data ="";
		try{
			// Here readShort is DataInputStream's big-endian reader, which throws EOFException at
			// end of stream; that is caught and "" is returned.
			short Len=this.readShort();
			byte tempByteData[] = new byte[Len];
			this.readFully(tempByteData,0,Len);
			data = new String(tempByteData, "UTF-16LE");
		}catch(Exception ex){
		}
		return data;	
    }
    
    /**
     \t public boolean readBool()
     \t read boolean value from byte array 
     */
    public boolean readBool(){
    	try{
    	   // Reads two big-endian bytes and only exactly 1 is true: 00 01 is true, 01 00 (256) is
    	   // false. Any exception, including end of stream, gives false.
    	   if(this.readShort() == 1? true : false)
    		   return true;
    	  else
    		  return false;
    	}catch(Exception ex){
    		return false;
    	}
    	   
    }
}
