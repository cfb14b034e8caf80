package com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.DB.android.WWDBViewerPlus.WDBViewerPlus.CellicaDatabase;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.logHandler;

import java.net.InetAddress;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Static helper for connecting to CBridge Server using HTTP POST Method.
 * 
 */
public class HTTPConnectionHandler
	{
		/**
		 * One client is shared by all calls and created on first use. Because getDataOverHTTP is
		 * synchronized, both its creation and its use are confined to one thread at a time.
		 */
		private static DefaultHttpClient httpClient = null;

		/**
		 * Call used for HTTP POST connection to CBridge server i.e
		 * commands, image upload, image download etc.
		 * 
		 * @param URL
		 *            is the CBridge server URL
		 * @param SOAPAction
		 *            is the SOAP Action
		 * @param entity
		 *            is the SOAP Request Envelope
		 * 
		 * @return in the form of String from server
		 */
		public synchronized static String getDataOverHTTP(String URL, String SOAPAction, AbstractHttpEntity entity)
			{
				// This stays null unless the server answers 200. Being offline, a non-200 status
				// and an exception all give the caller the same null.
				String responseString = null;
				try
					{
						// Check connectivity.
						if (isOnline())
							{
								// Resolve host name.
								try
									{
										InetAddress.getByName(URL);
									}
								catch (Exception e)
									{
									}

								// Get default instance of HTTP Client Object.
								if (httpClient == null)
									httpClient = getDefaultHtttpClient();

								// A null client is only logged here. The execute call below then
								// throws, and the outer catch turns that into a null result.
								if (httpClient == null)
									logHandler.getInstance().appendLogEntry("NGDOH : httpClient is null");

								// Setting the URL.
								HttpPost httppost = new HttpPost(URL);

								// Setting HTTP Request headers.
								httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
								httppost.setHeader("SOAPAction", SOAPAction);

								// Setting the SOAP Envelop Entity.
								httppost.setEntity(entity);

								// Make query to server.
								HttpResponse response = httpClient.execute(httppost);
								// Handle response from server.
								if (response != null)
									{
										// Getting Status line of the
										// Response from Server.
										int Status = response.getStatusLine().getStatusCode();
										logHandler.getInstance().appendLogEntry("NGDOH : HTTP Status = " + Status);
										if (Status == 0xC8)
											{
												// HTTP Status OK
												// 200
												// so status
												// line is
												// followed
												// by body.
												// Getting body
												// as a string.
												HttpEntity resEntity = response.getEntity();
												// The whole body is read into memory as one string.
												// Bodies of other statuses are only consumed, which frees the connection.
												responseString = EntityUtils.toString(resEntity);
											}
										else
											EntityUtils.consume(response.getEntity());
									}
								else
									{
										logHandler.getInstance().appendLogEntry("NGDOH : Response is null");
									}
							}
					}
				catch (Exception e)
					{
						logHandler.getInstance().appendLogEntry("NGDOH:" + e.toString() + "!!!" + e.getMessage());
					}
				return responseString;
			}

		/**
		 * Gives default instance of HTTP Client Object.
		 * 
		 * @return the instance of the HTTPClient
		 */
		public static DefaultHttpClient getDefaultHtttpClient()
			{
				DefaultHttpClient defaultHttpClient = null;
				try
					{
						// Setting Connection and Socket Timeout.
						HttpParams httpParameters = new BasicHttpParams();
						// A connect attempt gives up after 5 s. A read that waits 60 s without
						// data throws, and the caller logs it and returns null.
						HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
						HttpConnectionParams.setSoTimeout(httpParameters, 60000);

						// Instantiate HttpClient object.
						defaultHttpClient = new DefaultHttpClient(httpParameters);
					}
				catch (Exception e)
					{
						logHandler.getInstance().appendLogEntry("$$$GDHC:" + e.toString() + "!!!" + e.getMessage());
						defaultHttpClient = null;
					}
				return defaultHttpClient;
			}

		/**
		 * Checks for the network connectivity.
		 * 
		 * @return true if connected or connecting to a network, false otherwise.
		 */
		public static boolean isOnline()
			{
				try
					{
						// This uses the context held statically in CellicaDatabase. Any failure
						// here, including that context not being set yet, is reported as offline.
						ConnectivityManager cm = (ConnectivityManager) CellicaDatabase.contextForLog.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo netInfo = cm.getActiveNetworkInfo();
						// A connection that is still being set up counts as online, so a request
						// may start before the link is fully up.
						if (netInfo != null && netInfo.isConnectedOrConnecting())
							{
								return true;
							}
						return false;
					}
				catch (Exception e)
					{
						return false;
					}
			}
	}
