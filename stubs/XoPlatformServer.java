/*
 * Replacement for the XiaoAo platform server, which cannot be had here. Plain JDK, on 127.0.0.1.
 * A post whose "sign" header is the hex MD5 of its body followed by this server's app key is
 * recorded (one printed line: the path and the JSON) and answered 200; any other gets 403.
 * Start: java stubs/XoPlatformServer.java PORT APPKEY
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XoPlatformServer implements HttpHandler {
	public final List<String> records = new CopyOnWriteArrayList<String>();
	private final String appKey;
	private final HttpServer server;

	public XoPlatformServer(int port, String appKey) throws IOException {
		this.appKey = appKey;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		boolean signed = sign(body).equals(exchange.getRequestHeaders().getFirst("sign"));
		if (signed) {
			String record = exchange.getRequestURI().getPath() + " " + body;
			System.out.println(record);
			records.add(record);
		}
		exchange.sendResponseHeaders(signed ? 200 : 403, -1);
		exchange.close();
	}

	private String sign(String body) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return HexFormat.of().formatHex(md5.digest((body + appKey).getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		new XoPlatformServer(Integer.parseInt(args[0]), args[1]);
	}
}
