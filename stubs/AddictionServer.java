import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Small working stand-in for the check-addiction service that AddictionApi polls; not the real service.
 * JDK only: java stubs/AddictionServer.java PORT LIMIT_SECONDS INTERVAL_MS
 * Per appID and uid it counts the seconds since that user's first poll. LIMIT_SECONDS 0 turns the
 * check off (addictionSwitch 0); once the limit is reached it asks the game to go offline, and while
 * under a fifth of the limit is left its tip tells the seconds left.
 */
public class AddictionServer {

	public static void main(String[] args) throws IOException {
		final long limit = Long.parseLong(args[1]);
		final long interval = Long.parseLong(args[2]);
		final Map<String, Long> firstPoll = new ConcurrentHashMap<String, Long>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/api/v3/union/check-addiction", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = new HashMap<String, String>();
				for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					String[] kv = pair.split("=", 2);
					if (kv.length == 2) {
						form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
					}
				}
				String uid = form.get("uid");
				int status = 400;
				String body = "uid required";
				if ("POST".equals(exchange.getRequestMethod()) && uid != null && !uid.isEmpty()) {
					long now = System.currentTimeMillis();
					Long first = firstPoll.putIfAbsent(form.get("appID") + "/" + uid, now);
					long left = limit - (now - (first == null ? now : first)) / 1000;
					boolean needOffline = limit > 0 && left <= 0;
					String tip = "";
					if (needOffline) {
						tip = "您今日的游戏时间已用完，请注意休息。";
					} else if (limit > 0 && left * 5 < limit) {
						tip = "您今日的游戏时间还剩 " + left + " 秒。";
					}
					status = 200;
					body = "{\"content\":{\"addictionSwitch\":" + (limit == 0 ? 0 : 1) + ",\"addictionIntervalTime\":" + interval
							+ ",\"needOffline\":" + needOffline + ",\"tip\":\"" + tip + "\"}}";
				}
				System.out.println(form + " -> " + status + " " + body);
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(status, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		System.out.println("AddictionServer on 127.0.0.1:" + args[0]);
	}
}
