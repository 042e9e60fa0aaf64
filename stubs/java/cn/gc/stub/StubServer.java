package cn.gc.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the servers the app talks to: the VOD server (cata, movielist, search, getchar,
 * movieinfo, playurl, setinfo), the picture server (splash pictures, posters), the update server
 * (version info and package) and 56.com's JSON. It answers on a free loopback port from the data
 * files in stubs/data, computing each reply from the request. The app reaches it through the
 * system property cn.gc.server. VOD replies are DES-encoded as CDESTool.decodeValue decodes them;
 * 56.com and update replies are plain JSON. A reply is gzipped when the request accepts gzip.
 * Pictures are plain solid PNGs, and streams are a few placeholder bytes.
 */
public class StubServer {

	private static final Path DATA = Paths.get("stubs", "data");
	private static final String DES_KEY = "<des-key>";

	private final HttpServer server;
	private final List<Map<String, String>> titles = new ArrayList<>();
	private final Map<String, Integer> failures = new HashMap<>();
	private final Map<String, Integer> errorPages = new HashMap<>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private String update;

	private StubServer() throws IOException {
		List<String> lines = data("titles.tsv");
		String[] cols = lines.get(0).split("\t");
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split("\t", -1);
			Map<String, String> row = new HashMap<>();
			for (int i = 0; i < cols.length; i++) {
				row.put(cols[i], values[i]);
			}
			titles.add(row);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The lines of a data file, less those starting with #. */
	private static List<String> data(String name) throws IOException {
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(DATA.resolve(name), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#")) {
				lines.add(line);
			}
		}
		return lines;
	}

	public static StubServer start() throws IOException {
		return new StubServer();
	}

	/** host:port, the value for cn.gc.server. */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The next count requests whose path ends with name get status 500. */
	public synchronized void failNext(String name, int count) {
		failures.put(name, count);
	}

	/** The next count requests whose path ends with name get an HTML error page with status 200, as a proxy might send. */
	public synchronized void errorPageNext(String name, int count) {
		errorPages.put(name, count);
	}

	/** Forgets the requests, failures, error pages and update offer set so far. */
	public synchronized void reset() {
		failures.clear();
		errorPages.clear();
		requests.clear();
		update = null;
	}

	/** The update server offers this version info ({host} is this server) instead of update.txt. */
	public synchronized void setUpdate(String json) {
		update = json;
	}

	/** Paths with query of the requests so far. */
	public List<String> requests() {
		return new ArrayList<>(requests);
	}

	/** Whether path takes one of the counts in pending (failures or errorPages), counting it down. */
	private synchronized boolean failing(String path, Map<String, Integer> pending) {
		for (Map.Entry<String, Integer> e : pending.entrySet()) {
			if (path.endsWith(e.getKey()) && e.getValue() > 0) {
				e.setValue(e.getValue() - 1);
				return true;
			}
		}
		return false;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(ex.getRequestURI().toString());
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String host = ex.getRequestHeaders().getFirst("Host");
		byte[] body = null;
		String type = "application/json; charset=utf-8";
		boolean des = true;
		try {
			if (failing(path, failures)) {
				body = null;
			} else if (failing(path, errorPages)) {
				body = "<html><body>503 Service Unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
				type = "text/html";
				des = false;
			} else if (path.endsWith("/cata.php")) {
				body = String.join("\n", data("cata.txt")).getBytes(StandardCharsets.UTF_8);
			} else if (path.endsWith("/movielist.php")) {
				body = page(filter(q), q, host);
			} else if (path.endsWith("/search.php")) {
				body = page(search(q.get("key")), q, host);
			} else if (path.endsWith("/getchar.php")) {
				body = getchar(q.get("ch"));
			} else if (path.endsWith("/movieinfo.php")) {
				body = movieinfo(find(q), host);
			} else if (path.endsWith("/playurl.php")) {
				body = playurl(find(q), q, host);
			} else if (path.endsWith("/setinfo.php")) {
				body = setinfo(find(q));
			} else if (path.endsWith("/picture.php")) {
				body = png(q.containsKey("exit") ? new Color(0x6A1B9A) : new Color(0x00897B));
				type = "image/png";
				des = false;
			} else if (path.contains("/upgrade/")) {
				String info = update != null ? update : String.join("\n", data("update.txt"));
				body = info.replace("{host}", host).getBytes(StandardCharsets.UTF_8);
				des = false;
			} else if (path.startsWith("/json/")) {
				String id = path.split("/")[2];
				body = ("{\"info\":{\"rfiles\":[{\"url\":\"http://" + host + "/stream/56/" + id
						+ ".mp4\",\"type\":\"normal\"}]}}").getBytes(StandardCharsets.UTF_8);
				des = false;
			} else if (path.startsWith("/poster/")) {
				int id = Integer.parseInt(path.replaceAll("\\D", ""));
				body = png(Color.getHSBColor((id * 37 % 100) / 100f, 0.6f, 0.8f));
				type = "image/png";
				des = false;
			} else if (path.startsWith("/stream/") || path.startsWith("/update/")) {
				body = ("placeholder " + path).getBytes(StandardCharsets.UTF_8);
				type = "application/octet-stream";
				des = false;
			}
			if (body != null && des) {
				body = encode(body);
			}
		} catch (Exception e) {
			body = null;
		}
		if (body == null) {
			ex.sendResponseHeaders(path.endsWith(".php") ? 500 : 404, -1);
			ex.close();
			return;
		}
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write(body);
			}
			body = zipped.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	/** Base64 of DES/CBC/PKCS5Padding, keyed by the first 8 bytes of the app's key. */
	public static byte[] encode(byte[] plain) throws Exception {
		byte[] key = Arrays.copyOf(DES_KEY.getBytes(StandardCharsets.UTF_8), 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
		return Base64.getEncoder().encode(cipher.doFinal(plain));
	}

	private List<Map<String, String>> filter(Map<String, String> q) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> t : titles) {
			if (!"recog".equals(q.get("cata")) && !t.get("cata").equals(q.get("cata"))) {
				continue;
			}
			if (matches(t, q, "type") && matches(t, q, "area") && matches(t, q, "year")) {
				list.add(t);
			}
		}
		Comparator<Map<String, String>> order;
		if ("hot".equals(q.get("bysort"))) {
			order = Comparator.comparingInt(t -> -Integer.parseInt(t.get("hot")));
		} else if ("score".equals(q.get("bysort"))) {
			order = Comparator.comparingDouble(t -> -Double.parseDouble(t.get("score")));
		} else {
			order = Comparator.comparing((Map<String, String> t) -> t.get("year")).reversed();
		}
		list.sort(order.thenComparingInt(t -> Integer.parseInt(t.get("id"))));
		return list;
	}

	private static boolean matches(Map<String, String> t, Map<String, String> q, String key) {
		String want = q.get(key);
		return want == null || want.isEmpty() || want.equals(t.get(key));
	}

	private List<Map<String, String>> search(String key) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> t : titles) {
			if (key != null && !key.isEmpty() && t.get("title").contains(key)) {
				list.add(t);
			}
		}
		return list;
	}

	/** Pages of 10: {pgid, pgsum, list: [[id, title, img, score, quality, cata]]}. */
	private static byte[] page(List<Map<String, String>> list, Map<String, String> q, String host) {
		int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
		int sum = (list.size() + 9) / 10;
		StringBuilder sb = new StringBuilder("{\"pgid\":" + page + ",\"pgsum\":" + sum + ",\"list\":[");
		for (int i = (page - 1) * 10; i < Math.min(list.size(), page * 10); i++) {
			Map<String, String> t = list.get(i);
			sb.append(i > (page - 1) * 10 ? "," : "").append("[").append(t.get("id")).append(",").append(s(t.get("title")))
					.append(",").append(s(poster(t, host))).append(",").append(s(t.get("score"))).append(",")
					.append(t.get("quality")).append(",").append(s(t.get("cata"))).append("]");
		}
		return sb.append("]}").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Suggestions [id, name, type] for titles containing ch or whose initials start with it. */
	private byte[] getchar(String ch) {
		StringBuilder sb = new StringBuilder("[");
		for (Map<String, String> t : titles) {
			if (ch != null && !ch.isEmpty()
					&& (t.get("title").contains(ch) || t.get("initials").startsWith(ch.toLowerCase()))) {
				sb.append(sb.length() > 1 ? "," : "").append("[").append(s(t.get("id"))).append(",")
						.append(s(t.get("title"))).append(",").append(s(t.get("cata"))).append("]");
			}
		}
		return sb.append("]").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The title by vid, or by title with '@' for spaces. */
	private Map<String, String> find(Map<String, String> q) {
		for (Map<String, String> t : titles) {
			if (t.get("id").equals(q.get("vid")) || (q.get("title") != null && t.get("title").equals(q.get("title").replace('@', ' ')))) {
				return t;
			}
		}
		return null;
	}

	private static String poster(Map<String, String> t, String host) {
		return "http://" + host + "/poster/" + t.get("id") + ".png";
	}

	private static byte[] movieinfo(Map<String, String> t, String host) {
		if (t == null) {
			return "{\"status\":\"error\"}".getBytes(StandardCharsets.UTF_8);
		}
		StringBuilder src = new StringBuilder();
		for (String[] source : sources(t)) {
			src.append(src.length() > 0 ? "," : "").append("{\"title\":").append(s(source[1])).append(",\"name\":")
					.append(s(source[0])).append("}");
		}
		String json = "{\"status\":\"ok\",\"vid\":" + t.get("id") + ",\"title\":" + s(t.get("title")) + ",\"img\":"
				+ s(poster(t, host)) + ",\"actor\":\"演员甲,演员乙\",\"director\":\"导演" + t.get("id").charAt(0)
				+ "\",\"type\":" + s(t.get("type")) + ",\"year\":" + s(t.get("year")) + ",\"area\":" + s(t.get("area"))
				+ ",\"intro\":" + s("《" + t.get("title") + "》的剧情简介。") + ",\"curset\":" + t.get("curset")
				+ ",\"sumset\":" + t.get("sumset") + ",\"score\":" + t.get("score") + ",\"slist\":[" + t.get("missing")
				+ "],\"src\":[" + src + "]}";
		return json.getBytes(StandardCharsets.UTF_8);
	}

	private static List<String[]> sources(Map<String, String> t) {
		List<String[]> list = new ArrayList<>();
		for (String source : t.get("srcs").split(";")) {
			list.add(source.split("="));
		}
		return list;
	}

	private static List<Integer> episodes(Map<String, String> t) {
		List<Integer> list = new ArrayList<>();
		List<String> missing = Arrays.asList(t.get("missing").split(","));
		for (int i = 1; i <= Integer.parseInt(t.get("curset")); i++) {
			if (!missing.contains(String.valueOf(i))) {
				list.add(i);
			}
		}
		return list;
	}

	/**
	 * The stream of episode idx (the first existing one when idx is missing or 0) from source src
	 * (the first source when src is not the title's), with one url list per clarity.
	 */
	private static byte[] playurl(Map<String, String> t, Map<String, String> q, String host) {
		int idx = Integer.parseInt(q.getOrDefault("idx", "0"));
		List<Integer> episodes = t == null ? Collections.emptyList() : episodes(t);
		if (idx == 0 && !episodes.isEmpty()) {
			idx = episodes.get(0);
		}
		if (!episodes.contains(idx)) {
			return "{\"status\":\"error\"}".getBytes(StandardCharsets.UTF_8);
		}
		String src = sources(t).get(0)[0];
		for (String[] source : sources(t)) {
			if (source[0].equals(q.get("src"))) {
				src = source[0];
			}
		}
		StringBuilder urls = new StringBuilder();
		for (String clarity : t.get("clar").split(",")) {
			String url = src.equals("56com56com56com") ? "v" + t.get("id") + "_" + idx
					: "http://" + host + "/stream/" + t.get("id") + "/" + idx + "/" + src + "/" + clarity + ".mp4";
			urls.append(urls.length() > 0 ? "," : "").append("{\"").append(clarity).append("\":[\"").append(clarity)
					.append("\",[[").append(s(url)).append(",2700]]]}");
		}
		String json = "{\"status\":\"ok\",\"vid\":" + t.get("id") + ",\"curCnt\":" + t.get("curset") + ",\"slist\":["
				+ t.get("missing") + "],\"src\":" + s(src) + ",\"curid\":" + idx + ",\"urls\":[" + urls + "]}";
		return json.getBytes(StandardCharsets.UTF_8);
	}

	/** Episode names [["第n集", name]]; titles without names give "" as the name. */
	private static byte[] setinfo(Map<String, String> t) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 1; t != null && i <= Integer.parseInt(t.get("curset")); i++) {
			String name = t.get("names").equals("1") ? t.get("title") + " 第" + i + "回" : "";
			sb.append(i > 1 ? "," : "").append("[").append(s("第" + i + "集")).append(",").append(s(name)).append("]");
		}
		return sb.append("]").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String s(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static byte[] png(Color color) throws IOException {
		BufferedImage image = new BufferedImage(80, 110, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
