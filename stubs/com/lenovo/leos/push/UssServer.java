package com.lenovo.leos.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's account server: answers
 * interserver/authen/1.2/getaccountid?lpsust=ST&amp;realm=R from the STs that
 * {@link PsUserServerToolkitL} issued. {@link #start} binds it to this machine's loopback address
 * on a free port and points {@link PsServerInfo}'s "uss" setting at it.
 */
public class UssServer {

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/interserver/authen/1.2/getaccountid", UssServer::getAccountId);
		server.start();
		InetSocketAddress address = server.getAddress();
		System.setProperty("psserver.uss",
				"http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/");
		return server;
	}

	private static void getAccountId(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String[] owner;
		synchronized (PsUserServerToolkitL.class) {
			owner = PsUserServerToolkitL.tokens.get(query.get("lpsust"));
		}
		if (owner == null)
			reply(exchange, 400, "<Error><Code>USS-0540</Code></Error>");
		else if (!owner[1].equals(query.get("realm")))
			reply(exchange, 400, "<Error><Code>USS-0121</Code></Error>");
		else
			reply(exchange, 200, "<IdentityInfo><Username>" + owner[0] + "</Username></IdentityInfo>");
	}

	private static void reply(HttpExchange exchange, int code, String xml) throws IOException {
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
