/*
 * Provides one shared entry point to text-to-speech. A static block probes TextToSpeechWrapper
 * once, and if loading it throws, isTTSAvailable stays false and no engine is built. getInstance
 * lazily creates the single handler, whose engine uses the context in
 * CellicaDatabase.contextForLog. Both speak and shutDown swallow exceptions.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import com.DB.android.WWDBViewerPlus.WDBViewerPlus.CellicaDatabase;

public class TextToSpeechHandler
{
	public static boolean isTTSAvailable = false;
	Object tts;
	public boolean isServiceAvailable;
	
	private static TextToSpeechHandler instance;
	/**
	 * Catching Throwable also covers class-loading errors raised from the wrapper's static block,
	 * which an Exception catch would miss.
	 */
	static
	{
		try 
		{
			TextToSpeechWrapper.checkAvailable();
			isTTSAvailable = true;
		} 
		catch (Throwable e) 
		{
			isTTSAvailable = false;
		}
	}
	
	private TextToSpeechHandler()
	{
		if(isTTSAvailable)
		{
			tts = new TextToSpeechWrapper(CellicaDatabase.contextForLog);
			isServiceAvailable = true;
		}
		else
			isServiceAvailable = false;
	}

	/**
	 * Releases the engine once; later calls find tts null and do nothing.
	 */
	public void shutDown()
	{
		try
		{
			if(isServiceAvailable)
			{
				TextToSpeechWrapper temp;
				if(tts!=null)
				{
					temp = (TextToSpeechWrapper)tts;
					temp.shutdown();
					tts = null;
				}
			}
		}
		catch (Exception e) {
			
		}
		
	}
	
	public static TextToSpeechHandler getInstance()
	{
	    if(instance == null)
	    	instance = new TextToSpeechHandler();
		return instance;
	}
	
	/**
	 * Checks isTTSAvailable rather than tts, so after shutDown the call on a null reference
	 * throws, the exception is caught and the method returns false. A true result means only that
	 * no exception occurred, not that the engine accepted the text.
	 */
	public boolean speak(String Text)
	{
		boolean result = false;
		try {
			if(isTTSAvailable)
			{
				TextToSpeechWrapper temp;
				temp = (TextToSpeechWrapper)tts;
				temp.speak(Text);
				result = true;
			}	
		} catch (Exception e) {
			
		}
		
		return result;
	}
}
