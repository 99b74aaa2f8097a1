/*
 * Runs an HTTP server on a fixed local port. It records every request URI, waits delayMillis, then
 * answers from the per-path status and body maps filled by serve, falling back to the defaults.
 * The static helpers build JSON ad lists whose image, click and beacon URLs all point back at this
 * server, so count can check what was requested. The port is fixed, so a previous instance must be
 * stopped before a new one is created.
 */
package net.talterel.sdk;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * テスト用の広告サーバー（127.0.0.1:18080）。登録したパスの応答を返し（.pngは1x1のPNG、他は空の200）、
 * 受けたリクエストを記録します。
 */
final class TestAdServer {

	static final String BASE = "http://127.0.0.1:18080";

	static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

	final List<String> requests = new CopyOnWriteArrayList<String>();

	volatile long delayMillis = 0;

	private final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();

	private final Map<String, Integer> statuses = new ConcurrentHashMap<String, Integer>();

	private final HttpServer server;

	TestAdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The stored string keeps the query, so count must be given the exact URI, such as
			// "/click?id=a" rather than "/click".
			requests.add(exchange.getRequestURI().toString());
			try {
				// With the default of 0 there is no pause; raising delayMillis simulates a slow
				// network for every path.
				Thread.sleep(delayMillis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] body = bodies.getOrDefault(path, path.endsWith(".png") ? PNG : new byte[0]);
			// A length of -1 tells HttpServer no body follows; otherwise it becomes
			// Content-Length. A path without a serve entry gets status 200.
			exchange.sendResponseHeaders(statuses.getOrDefault(path, 200), body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// A cached pool lets delayed requests run in parallel instead of queuing behind each
		// sleep.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	void serve(String path, int status, String body) {
		statuses.put(path, status);
		// getBytes uses the platform default charset.
		bodies.put(path, body.getBytes());
	}

	int count(String path) {
		// Each recorded URI is compared with equals, so repeated identical requests are each
		// counted.
		return (int) requests.stream().filter(path::equals).count();
	}

	void stop() {
		server.stop(0);
	}

	/** wall, config と広告を並べた広告リスト */
	static String list(int adReload, String... ads) {
		return "{\"wall\":{\"beacon_url\":\"" + BASE + "/wall\"},\"config\":{\"ad_reload\":" + adReload
				+ ",\"rate\":50},\"ads\":[" + String.join(",", ads) + "]}";
	}

	/** バナー広告（banner と rectangle に画像が1つずつ）。extra は追加の項目 */
	static String ad(String id, String extra) {
		return "{\"article_id\":\"" + id + "\",\"type\":\"1\",\"title\":\"Title " + id + "\",\"description\":\"Desc " + id
				+ "\",\"detail\":\"Detail " + id + "\",\"link_url\":\"" + BASE + "/click?id=" + id
				+ "\",\"reward\":0,\"category_id\":1,\"beacon_url\":\"" + BASE + "/beacon/" + id + "\","
				+ "\"banner\":[" + image(id, id + ".png") + "],\"rectangle\":[" + image(id, id + "_rect.png") + "]" + extra + "}";
	}

	/** タグ広告（type 3） */
	static String tagAd(String id, int aspCount) {
		return "{\"article_id\":\"" + id + "\",\"type\":\"3\",\"asp_name\":\"ASP " + id + "\",\"tag\":\"<b>tag " + id
				+ "</b>\",\"base_url\":\"" + BASE + "/base/" + id + "\",\"asp_count\":" + aspCount
				+ ",\"reward\":0,\"category_id\":1,\"beacon_url\":\"" + BASE + "/beacon/" + id + "\"}";
	}

	private static String image(String id, String file) {
		return "{\"image_url\":\"" + BASE + "/img/" + file + "\",\"link_url\":\"" + BASE + "/click?id=" + id
				+ "\",\"beacon_url\":\"" + BASE + "/beacon/" + id + "\"}";
	}
}
