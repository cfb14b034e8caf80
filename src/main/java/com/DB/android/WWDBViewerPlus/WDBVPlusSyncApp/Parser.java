package com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp;

import java.io.InputStream;

/**
 * Pulls the text between the base64Binary tags out of a response read from a stream.
 */
class Parser
	{
		private String result = "";

		public void parse(InputStream is, int length)
			{
				String strTempResult;
				String strStart;
				String strEnd;
				try
					{
						strStart = "<base64Binary xmlns=\"WDBViewer\">";
						strEnd = "</base64Binary>";
						// Repeated read calls fill at most length bytes, and they are decoded with
						// the platform default charset. If any step throws, result keeps its
						// previous value, which is empty at first.
						byte[] bResp = new byte[length];
						int off = 0;
						while (off < length)
							{
								int n = is.read(bResp, off, length - off);
								if (n < 0)
									break;
								off += n;
							}
						strTempResult = new String(bResp);
						int i = strTempResult.indexOf(strStart);
						i += strStart.length();
						int j = strTempResult.indexOf(strEnd);
						result = strTempResult.substring(i, j);

					}
				catch (Exception e)
					{
						System.out.println("<00> Exception in SyncApp in Parser.parse() = " + e.toString());
					}
			}

		public String getResult()
			{
				return result;
			}
	}
