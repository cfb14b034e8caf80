/*
 * Keeps a plain-text application log in the private file logHandler.txt and echoes each entry to
 * standard output. A lazily created singleton holds the writer fields that each append opens, uses
 * and resets to null. appendLogEntry writes one entry and trims the file when it grows past 1 MiB;
 * the other two appenders only write, and getLogs reads the whole file back. Most calls go through
 * the static CellicaDatabase.contextForLog, so that context must be set before logging. The
 * appenders and the reader catch their own failures.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.Context;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class logHandler 
{
	
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	public static logHandler loghandler =null;
	TextView txtLogEntry;
	/**
	 * Shared by all appenders; each call reopens them and nulls them in finally, so nothing stays
	 * open between calls.
	 */
	private FileOutputStream fOut           = null;
	private OutputStreamWriter osw          = null;
	
	public static logHandler getInstance()
	{
		if(loghandler == null)
		{
			loghandler=new logHandler();
		}
		return loghandler;
	}
	public void clearLogs()
	{
		try
		{
			// Deleting the file resets the log, since every appender creates it again; any error,
			// such as a missing context, is ignored.
			CellicaDatabase.contextForLog.deleteFile("logHandler.txt");
		}
		catch(Exception e)
		{
			
		}
	}
	
	public long getFileSize(){
		// Looks the log up by a fixed path under the package's data directory; a missing file
		// gives size 0.
		File file                  = new File("data/data/com.DB.android.WWDBViewerPlus.WDBViewerPlus/files/logHandler.txt");
   
    	long length                = 0;
    	if ( file.exists() && file.isFile() ) { // that is if file is there
	          length = file.length();
    	} else
    		System.out.println("File doesn't exist");
    	
    	return length;
	}
	
	public void appendLogEntry(String str)
	{
        System.out.println("##### " + str);
        try
		{
        			fOut            = CellicaDatabase.contextForLog.openFileOutput("logHandler.txt", Context.MODE_APPEND);
        			osw             = new OutputStreamWriter(fOut);
        			    			
        			// Each entry is preceded by a newline, so the file starts with an empty line.
        			osw.append(new StringBuilder().append('\n').append(str).toString());
					osw.flush();
					fOut.close();
					osw             = null;
					fOut            = null;
            
        				long size   = getFileSize();
        				
        				// 1024*1024 = 1,048,576 bytes; DELETE_SIZE is half of that, 524,288.
        				long MAX_SIZE=1024*1024;
                        long DELETE_SIZE=MAX_SIZE/2;
                        // once the log exceeds MAX_SIZE, drop its first DELETE_SIZE bytes
                        if(size>MAX_SIZE){
        					try{
        					    
        	    				StringBuffer logBuff   = new StringBuffer();
        	    	
                	        	File file      		   = new File("data/data/com.DB.android.WWDBViewerPlus.WDBViewerPlus/files/logHandler.txt");
        	    	
                	        	FileInputStream fis    = new FileInputStream(file);
        	    				BufferedInputStream bis= new BufferedInputStream(fis);
        	    				DataInputStream dis    = new DataInputStream(bis);
                	        	try {
                	        	
                	        	// Example: a 1,100,000-byte log skips its first 524,288 bytes and
                	        	// keeps about 575,712; the skip can land mid-line, so the first
                	        	// kept line may be partial.
                	        	dis.skipBytes((int) DELETE_SIZE);
        	    
                	        	BufferedReader br      = new BufferedReader(new InputStreamReader(dis));
                	        	String line;
                	        	// readLine strips line ends, so each line is re-terminated with
                	        	// '\n', and a final line without one gains it.
                	        	while ((line = br.readLine()) != null) {
        	    					logBuff.append(new StringBuilder().append(line).append('\n').toString());
        				        }
        	    				// If an exception occurs before these closes, the finally block
        	    				// below still closes the streams.
        	    				fis.close();
        				        bis.close();
        				        dis.close();
                	        	} finally {
                	        		closeQuietly(dis);
                	        		closeQuietly(bis);
                	        		closeQuietly(fis);
                	        	}
        	    				
                                // MODE_PRIVATE replaces the file, so only a leading newline plus
                                // the kept tail remains.
                                fOut            = CellicaDatabase.contextForLog.openFileOutput("logHandler.txt", Context.MODE_PRIVATE);
        	        			osw             = new OutputStreamWriter(fOut);
        	        			osw.append('\n');
        	        			osw.append(logBuff.toString());        	    				
        	        			osw.flush();
        						fOut.close();
        						osw             = null;
        						fOut            = null;        					    
                	        		
        					}catch(Exception e){              
        	    			    System.out.println("\t Error at log append : " + e.toString());
        	    			    
        	    			}
                        }
                        
        
		}
        catch(Exception e)
			{
                    System.out.println("\t Error In File Open " + e.toString());
					}
        finally
        {
            // Closes the stream if an exception skipped the close above; on success fOut is
            // already null and nothing happens.
            closeQuietly(fOut);
            osw             = null;
            fOut            = null;
        }
	}
	
	/**
	 * Same write as the single-argument version, but through the given context and without the
	 * size check, so it does not depend on contextForLog.
	 */
	public void appendLogEntry(String str, Context ctx)
    {
        System.out.println("##### " + str);
        try
        {
                            fOut            = ctx.openFileOutput("logHandler.txt", Context.MODE_APPEND);
                            osw             = new OutputStreamWriter(fOut);         
                            osw.append(new StringBuilder().append('\n').append(str).toString());
                            osw.flush();
                            fOut.close();
                            osw             = null;
                            fOut            = null;
        }
        catch(Exception e)
        {
            System.out.println("\t Error In File Open " + e.toString());
        }
        finally
        {
            closeQuietly(fOut);
            osw             = null;
            fOut            = null;
        }
    }
	
	/**
	 * Same append as appendLogEntry but with no size check or trimming, so the file can grow past
	 * 1 MiB through this path.
	 */
	public void appendLogEntryFast(String str)
	{
		System.out.println("##### " + str);

		try
		{	        			
		            fOut               = CellicaDatabase.contextForLog.openFileOutput("logHandler.txt", Context.MODE_APPEND);		            
		            osw                = new OutputStreamWriter(fOut);
		            osw.append(new StringBuilder().append('\n').append(str).toString());
					osw.flush();
					fOut.close();
					osw                = null;
					fOut               = null;		
		}
		catch(Exception e)
			{
                    System.out.println("\t Error In File Open " + e.toString());
			}
		finally
		{
			closeQuietly(fOut);
			osw                = null;
			fOut               = null;
		}
	}
	
	/**
	 * Returns the log with each line prefixed by "\n"; a missing file or read error prints a stack
	 * trace and returns what was read so far, possibly nothing.
	 */
	public StringBuffer getLogs(Context ctx) 
	{
		StringBuffer strBuf = new StringBuffer();		
		try{
			FileInputStream fis     = null;
			BufferedInputStream bis = null;
			DataInputStream dis     = null;			
			try 
			{				
				fis                 = ctx.openFileInput("logHandler.txt");
				bis                 = new BufferedInputStream(fis);
				dis                 = new DataInputStream(bis);
				
			    while (dis.available() != 0) 
			    {
			    	strBuf.append("\n" + dis.readLine());
			    }	
			    
			    fis.close();
		        bis.close();
		        dis.close();
			} 
			catch (FileNotFoundException e) 
			{
		        e.printStackTrace();
		    } 
			catch (IOException e) 
			{
		        e.printStackTrace();
		    }	
	
			finally
			{
				closeQuietly(dis);
				closeQuietly(bis);
				closeQuietly(fis);
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any other exception is returned inside the text, tagged <LH.LGS>.
			strBuf.append("<LH.LGS>" + e.toString());
		}

	    return strBuf;
	}
	
	/**
	 * Swallows IOException from close so cleanup does not replace an earlier error; null is
	 * skipped.
	 */
	private void closeQuietly(Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
			}
		}
	}
	
	
}
