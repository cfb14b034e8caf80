// A plain stand-in for the maker's registration and licence server (the admin service that the app asks with GetAppInfoNew), not that server: it takes the app's SOAP POST and always refuses it.
package com.DB.android.WWDBViewerPlus.stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Listens on 127.0.0.1, port 80, the port of the admin URL that CSSUtilities names; the hosts file
 * stubs/hosts (-Djdk.net.hosts.file) maps that URL's host here. Every request is kept and answered
 * 403 Forbidden, so the app hears neither registered nor evaluation and gets no desktop URL.
 */
public class AdminServiceStandIn
	{
		/** Each request taken: the request line, the SOAPAction header and the body, one a line. */
		private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		private static HttpServer server;

		/** Starts the server once; later calls only hand back the requests taken so far. */
		public static synchronized List<String> start() throws IOException
			{
				if (server == null)
					{
						server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
						server.createContext("/", new HttpHandler()
							{
								public void handle(HttpExchange exchange) throws IOException
									{
										String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
												+ exchange.getRequestHeaders().getFirst("SOAPAction") + "\n"
												+ new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
										requests.add(request);
										System.out.println("Admin service stand-in refused: " + request);
										exchange.sendResponseHeaders(403, -1);
										exchange.close();
									}
							});
						server.start();
					}
				return requests;
			}

		/** Frees the port, for a start in another class loader of the same process. */
		public static synchronized void stop()
			{
				if (server != null)
					server.stop(0);
				server = null;
			}

		public static void main(String[] args) throws IOException
			{
				start();
			}
	}
