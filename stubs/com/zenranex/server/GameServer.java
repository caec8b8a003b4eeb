package com.zenranex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the game's server, on 127.0.0.1 at the port that the SDK's config names. It
 * verifies any non-empty session id with a user id, refuses an empty one, answers each order
 * request with a new order id and anything else, such as the statistics reports that the proxy
 * settings send here, with "ok". Each request is kept as "METHOD uri", a blank line and the body.
 */
public class GameServer {
	public static final int PORT = 18731;
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
				requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + "\n\n" + body);
				String path = ex.getRequestURI().getPath();
				String answer = "ok";
				if (path.endsWith("/login_verify")) {
					String sid = "";
					for (String param : String.valueOf(ex.getRequestURI().getQuery()).split("&")) {
						if (param.startsWith("sid="))
							sid = param.substring(4);
					}
					answer = sid.isEmpty() ? "{\"code\":1,\"msg\":\"no session\"}"
							: "{\"code\":0,\"uid\":\"u" + (sid.hashCode() & 0x7fffffff) + "\"}";
				} else if (path.endsWith("/pay_request")) {
					answer = "{\"code\":0,\"order\":\"" + UUID.randomUUID() + "\"}";
				}
				byte[] out = answer.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, out.length);
				ex.getResponseBody().write(out);
				ex.close();
			}
		});
		server.start();
	}
}
