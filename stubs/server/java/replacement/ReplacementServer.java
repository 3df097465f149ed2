// Replacement server standing in for the app's remote services (JSON API, SOAP services, analytics) on this machine.
package replacement;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.math.BigInteger;
import java.security.*;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One proxy port: plain requests (absolute URLs) go to an HttpServer, CONNECT host:443 is answered and tunnelled
 * to an HttpsServer whose certificate (made at start-up) is in trustStorePath().
 */
public class ReplacementServer {
	static final String PASSWORD = "changeit";
	static final String[] TLS_HOSTS = { "service.example", "service09.vehicle-service.example", "localhost" };
	static final Gson GSON = new Gson();
	static int port = -1, httpPort, httpsPort;
	static Path tlsDir;
	static KeyStore keyStore;
	static final List<String> received = new ArrayList<>();
	static JsonObject app, roads, videos, vehicles;
	static final List<String[]> companies = new ArrayList<>();
	static final Map<String, Set<String>> pins = new HashMap<>();
	static final Set<String> noticesGiven = new HashSet<>();
	static final Map<String, Map<String, Object>> car4sUsers = new HashMap<>();
	static final List<JsonObject> orders = new ArrayList<>(), reports = new ArrayList<>();
	static final List<Map<String, String>> dailyLogs = new ArrayList<>();

	public static synchronized int start(int wanted) {
		if (port > 0) return port;
		try {
			loadData();
			makeCertificate();
			httpPort = serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50));
			ServerSocket front = new ServerSocket(wanted, 50, InetAddress.getLoopbackAddress());
			daemon(() -> {
				while (true) {
					try {
						Socket c = front.accept();
						daemon(() -> tunnel(c)).start();
					} catch (IOException e) {
						return;
					}
				}
			}).start();
			return port = front.getLocalPort();
		} catch (Exception e) {
			throw new IllegalStateException("replacement server failed to start", e);
		}
	}

	static int serve(HttpServer s) throws InterruptedException {
		s.createContext("/", ReplacementServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> daemon(r)));
		Thread t = daemon(s::start); // its dispatcher thread inherits daemon, so a test JVM can end
		t.start();
		t.join();
		return s.getAddress().getPort();
	}

	/** The TLS side starts with the first CONNECT. */
	static synchronized int httpsPort() throws Exception {
		if (httpsPort == 0) {
			HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			httpsPort = serve(https);
		}
		return httpsPort;
	}

	public static String trustStorePath() {
		return tlsDir.resolve("trust.p12").toString();
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
		System.out.println("trust store " + trustStorePath() + " (" + PASSWORD + "), PEM " + tlsDir.resolve("cert.pem"));
		Thread.currentThread().join();
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "replacement-server");
		t.setDaemon(true);
		return t;
	}

	// ---------------------------------------------------------------- proxy front, TLS

	static void tunnel(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			String line = readLine(in, head);
			// Plain requests go to the local HTTP server whatever host their absolute URL names,
			// unlike a standard HTTP proxy, which forwards each request to that host.
			int target = httpPort;
			if (line.startsWith("CONNECT ")) {
				while (!readLine(in, null).isEmpty()) ;
				c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				head.reset();
				// The host and port after CONNECT are read but ignored, and the tunnel always
				// leads to the local HTTPS server, whereas a standard proxy opens a connection to
				// the named host.
				target = httpsPort();
			}
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), target)) {
				s.getOutputStream().write(head.toByteArray());
				Thread back = daemon(() -> pipe(s, c));
				back.start();
				pipe(c, s);
				back.join(60000);
			}
		} catch (Exception e) {
			// the client went away
		}
	}

	static String readLine(InputStream in, ByteArrayOutputStream copy) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int b; (b = in.read()) != -1 && b != '\n';) {
			if (copy != null) copy.write(b);
			if (b != '\r') sb.append((char) b);
		}
		if (copy != null) copy.write('\n');
		return sb.toString();
	}

	static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException e) {
			// closed
		}
		try {
			to.close();
			from.close();
		} catch (IOException e) {
			// closed
		}
	}

	/** A self-signed EC certificate for TLS_HOSTS, written as DER by hand (the JDK has no public builder). */
	static void makeCertificate() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
		gen.initialize(256);
		KeyPair kp = gen.generateKeyPair();
		byte[] alg = der(0x30, HexFormat.of().parseHex("06082a8648ce3d040302"));
		byte[] name = der(0x30, der(0x31, der(0x30, HexFormat.of().parseHex("0603550403"), der(0x0c, TLS_HOSTS[0].getBytes(StandardCharsets.UTF_8)))));
		SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		byte[] validity = der(0x30, der(0x17, utc.format(new Date(now - 86400000L)).getBytes()), der(0x17, utc.format(new Date(now + 30 * 86400000L)).getBytes()));
		ByteArrayOutputStream names = new ByteArrayOutputStream();
		for (String h : TLS_HOSTS) names.writeBytes(der(0x82, h.getBytes(StandardCharsets.US_ASCII)));
		names.writeBytes(der(0x87, new byte[] { 127, 0, 0, 1 }));
		byte[] san = der(0xa3, der(0x30, der(0x30, HexFormat.of().parseHex("0603551d11"), der(0x04, der(0x30, names.toByteArray())))));
		byte[] tbs = der(0x30, HexFormat.of().parseHex("a003020102"), der(0x02, BigInteger.valueOf(now).toByteArray()), alg, name, validity, name,
				kp.getPublic().getEncoded(), san);
		Signature sign = Signature.getInstance("SHA256withECDSA");
		sign.initSign(kp.getPrivate());
		sign.update(tbs);
		byte[] cert = der(0x30, tbs, alg, der(0x03, new byte[] { 0 }, sign.sign()));
		Certificate x509 = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
		keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(null, null);
		keyStore.setKeyEntry("stub", kp.getPrivate(), PASSWORD.toCharArray(), new Certificate[] { x509 });
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("stub", x509);
		tlsDir = Files.createTempDirectory("replacement-tls");
		try (OutputStream out = Files.newOutputStream(tlsDir.resolve("trust.p12"))) {
			trust.store(out, PASSWORD.toCharArray());
		}
		Files.writeString(tlsDir.resolve("cert.pem"), "-----BEGIN CERTIFICATE-----\n"
				+ Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(cert) + "\n-----END CERTIFICATE-----\n");
		for (String f : new String[] { "", "trust.p12", "cert.pem" }) tlsDir.resolve(f).toFile().deleteOnExit();
	}

	static byte[] der(int tag, byte[]... parts) {
		ByteArrayOutputStream body = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		for (byte[] p : parts) body.writeBytes(p);
		int n = body.size();
		out.write(tag);
		if (n > 255) out.write(0x82);
		else if (n > 127) out.write(0x81);
		if (n > 255) out.write(n >> 8);
		out.write(n & 0xff);
		out.writeBytes(body.toByteArray());
		return out.toByteArray();
	}

	static SSLContext sslContext() throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keyStore, PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	// ---------------------------------------------------------------- routing

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.equals("/_stub/requests")) {
				String filter = query == null ? "" : param(query, "filter");
				StringBuilder sb = new StringBuilder();
				synchronized (received) {
					for (String r : received) if (r.contains(filter)) sb.append(r).append('\n');
				}
				reply(ex, 200, "text/plain; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			// "TLS " marks a request that came in on the https side.
			String line = (ex instanceof HttpsExchange ? "TLS " : "") + ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " "
					+ body.replaceAll("(?i)(<(\\w+:)?\\w*(pass|pwd|secret|token|auth)\\w*>)[^<]*", "$1***")
							.replaceAll("(?i)(\"\\w*(pass|pwd|secret|token|auth)\\w*\"\\s*:\\s*)\"[^\"]*\"", "$1\"***\"")
							.replaceAll("[\r\n]+", " ");
			synchronized (received) {
				received.add(line);
			}
			synchronized (ReplacementServer.class) {
				if (path.endsWith("/api-service-json/fetchData")) {
					JsonObject out = json(body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
					reply(ex, out.has("error") ? 400 : 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
				} else if ("wsdl".equalsIgnoreCase(query) || body.contains("Envelope")) {
					soap(ex, body);
				} else if (path.endsWith("/analyticsApi/version.do")) {
					String tactics = "{\"success\":false}";
					for (JsonObject k : list(app, "appKeys"))
						if (str(k, "appKey", "").equals(param(body, "app_key"))) tactics = "{\"success\":true,\"log_tactics\":" + num(k, "logTactics", 0) + "}";
					reply(ex, 200, "application/json", tactics.getBytes());
				} else if (path.endsWith("/analyticsApi/dailyLog.do")) {
					Map<String, String> log = new LinkedHashMap<>();
					for (String kv : body.split("&")) if (kv.contains("=")) log.put(decode(kv.substring(0, kv.indexOf('='))), decode(kv.substring(kv.indexOf('=') + 1)));
					dailyLogs.add(log);
					reply(ex, 200, "application/json", ("{\"success\":true,\"count\":" + dailyLogs.size() + "}").getBytes());
				} else if (path.endsWith(".apk")) {
					reply(ex, 200, "application/vnd.android.package-archive", apk());
				} else if (path.startsWith("/img/") && path.endsWith(".png")) {
					reply(ex, 200, "image/png", png(path));
				} else {
					reply(ex, 404, "text/plain", ("no such service: " + path).getBytes());
				}
			}
		} catch (Exception e) {
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
		ex.close();
	}

	static String param(String query, String name) {
		for (String kv : query.split("&")) if (kv.startsWith(name + "=")) return decode(kv.substring(name.length() + 1));
		return "";
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static byte[] apk() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write(("Manifest-Version: 1.0\nVersion-Name: " + str(app.getAsJsonObject("version"), "version", "") + "\n").getBytes());
		}
		return bytes.toByteArray();
	}

	static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x406080 | (path.hashCode() & 0x3f3f3f)));
		g.fillRect(0, 0, 160, 100);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- data

	static void loadData() throws IOException {
		Path dir = Paths.get(System.getProperty("replacement.data", "stubs/server/data"));
		app = read(dir.resolve("app.json"));
		roads = read(dir.resolve("roads.json"));
		videos = read(dir.resolve("videos.json"));
		vehicles = read(dir.resolve("vehicles.json"));
		for (JsonElement u : app.getAsJsonArray("users")) {
			Set<String> p = new LinkedHashSet<>();
			for (JsonElement id : u.getAsJsonObject().getAsJsonArray("pins")) p.add(id.getAsString());
			pins.put(str(u.getAsJsonObject(), "mobile", ""), p);
		}
		for (JsonObject u : list(app, "car4sUsers")) car4sUsers.put(str(u, "phone", ""), new LinkedHashMap<>(new Gson().fromJson(u, Map.class)));
		for (JsonElement o : vehicles.getAsJsonArray("orders")) orders.add(o.getAsJsonObject());
		for (String l : Files.readAllLines(dir.resolve("companies.txt"))) if (!l.startsWith("#") && !l.isBlank()) companies.add(l.split("\\|"));
	}

	static JsonObject read(Path p) throws IOException {
		try (Reader r = Files.newBufferedReader(p)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	static String str(JsonObject o, String key, String def) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? def : e.getAsString();
	}

	static int num(JsonObject o, String key, int def) {
		try {
			return Integer.parseInt(str(o, key, "" + def).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static List<JsonObject> list(JsonObject o, String key) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : o.getAsJsonArray(key)) l.add(e.getAsJsonObject());
		return l;
	}

	static JsonArray page(List<JsonObject> items, JsonObject req, int defSize) {
		int size = Math.max(1, num(req, "pageSize", defSize)), index = Math.max(1, num(req, "pageIndex", 1));
		JsonArray a = new JsonArray();
		for (int i = (index - 1) * size; i < items.size() && i < index * size; i++) a.add(items.get(i));
		return a;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JsonObject road(String idOrCode) {
		for (JsonObject r : list(roads, "roads")) if (str(r, "id", "").equals(idOrCode) || str(r, "roadCode", "").equalsIgnoreCase(idOrCode)) return r;
		return null;
	}

	static JsonObject vehicle(String plate) {
		for (JsonObject v : list(vehicles, "vehicles")) if (str(v, "plate", "").equalsIgnoreCase(plate)) return v;
		return null;
	}

	static JsonObject violation(String proofId) {
		for (JsonObject v : list(vehicles, "vehicles"))
			for (JsonObject i : list(v, "violations")) if (str(i, "proofID", "").equals(proofId)) {
				JsonObject c = i.deepCopy();
				c.addProperty("carnum", str(v, "plate", ""));
				return c;
			}
		return null;
	}

	/** The order (not cancelled) that holds a violation, or null. */
	static JsonObject activeOrder(String proofId) {
		for (JsonObject o : orders)
			for (JsonElement p : o.getAsJsonArray("proofIds")) if (!"03".equals(str(o, "status", "")) && p.getAsString().equals(proofId)) return o;
		return null;
	}

	static int money(JsonObject violation) {
		return num(violation, "capital", 0) + num(violation, "replaceMoney", 0);
	}

	// ---------------------------------------------------------------- JSON API (CLWID)

	static JsonObject json(JsonObject req) {
		JsonObject out = new JsonObject();
		String mobile = str(req, "mobile", str(req, "userMobile", ""));
		switch (str(req, "CLWID", "")) {
		case "1": {
			JsonObject v = app.getAsJsonObject("version");
			for (String k : new String[] { "version", "url", "description" }) out.addProperty(k, str(v, k, ""));
			break;
		}
		case "5":
		case "6": {
			JsonArray a = new JsonArray();
			for (JsonObject r : list(roads, "roads")) {
				if (!str(r, "kind", "").equals(str(req, "CLWID", ""))) continue;
				JsonObject o = new JsonObject();
				o.addProperty("id", num(r, "id", 0));
				for (String k : new String[] { "roadName", "roadCode", "startCity", "endCity" }) o.addProperty(k, str(r, k, ""));
				o.addProperty("isTop", pins.getOrDefault(mobile, Set.of()).contains(str(r, "id", "")) ? 1 : 0);
				a.add(o);
			}
			out.add("speedRoadInfoList", a);
			break;
		}
		case "8": {
			List<JsonObject> events = new ArrayList<>();
			for (JsonObject e : list(roads, "events")) {
				e = e.deepCopy();
				if (!str(req, "roadCode", "").isEmpty() && !str(req, "roadCode", "").equalsIgnoreCase(str(e, "roadCode", ""))) continue;
				JsonObject r = road(str(e, "roadCode", ""));
				e.addProperty("roadName", r == null ? "" : str(r, "roadName", ""));
				events.add(e);
			}
			events.sort((a, b) -> str(b, "happenTime", "").compareTo(str(a, "happenTime", "")));
			out.addProperty("totalCount", events.size());
			out.add("roadEventInfo", page(events, req, 20));
			break;
		}
		case "12": {
			String keyword = str(req, "keyword", "");
			List<JsonObject> stations = new ArrayList<>();
			for (JsonObject s : list(roads, "stations"))
				if (str(s, "roadCode", "").equalsIgnoreCase(str(req, "roadCode", "")) && (str(s, "name", "").contains(keyword) || str(s, "address", "").contains(keyword))) stations.add(s);
			out.addProperty("totalCount", stations.size());
			out.add("serviceStationList", page(stations, req, 20));
			break;
		}
		case "13": {
			JsonArray a = new JsonArray();
			for (JsonObject r : list(roads, "roads")) {
				if (num(r, "region", -1) != num(req, "regionId", 0)) continue;
				JsonObject o = new JsonObject();
				for (String k : new String[] { "roadCode", "roadName", "startCity", "endCity" }) o.addProperty(k, str(r, k, ""));
				o.addProperty("regionId", num(r, "region", 0));
				o.addProperty("stationCount", list(roads, "stations").stream().filter(s -> str(s, "roadCode", "").equals(str(r, "roadCode", ""))).count());
				a.add(o);
			}
			out.add("roadSegmentList", a);
			break;
		}
		case "17":
		case "18": {
			boolean city = str(req, "CLWID", "").equals("17");
			String want = city ? str(req, "cityId", "") : str(req, "roadCode", "");
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject v : list(videos, "videos")) {
				String key = str(v, city ? "cityId" : "roadCode", null);
				if (key != null && (want.isEmpty() && !city || key.equalsIgnoreCase(want)) && str(v, "name", "").contains(str(req, "keyword", ""))) found.add(v);
			}
			out.addProperty("totalCount", found.size());
			out.add("trafficVideoList", page(found, req, 20));
			break;
		}
		case "28": {
			JsonArray list = new JsonArray(), infos = new JsonArray();
			for (JsonObject o : orders) {
				if (!str(o, "mobile", "").equals(mobile)) continue;
				JsonObject order = orderJson(o);
				list.add(order);
				if (!"03".equals(str(o, "status", ""))) infos.addAll(order.getAsJsonArray("violateInfoList"));
			}
			out.add("orderList", list);
			out.add("violateInfoList", infos);
			break;
		}
		case "31":
		case "32": {
			JsonObject o = null;
			for (JsonObject x : orders) if (str(x, "id", "").equals(str(req, "orderId", ""))) o = x;
			boolean cancel = str(req, "CLWID", "").equals("31");
			if (o == null) {
				out.addProperty("executeResult", "订单不存在");
			} else if (!"02".equals(str(o, "status", ""))) {
				out.addProperty("executeResult", cancel ? "只有未支付的订单才能取消" : "只有未支付的订单才能继续支付");
			} else if (cancel) {
				o.addProperty("status", "03");
				out.addProperty("executeResult", "取消订单成功！");
			} else {
				// billing stand-in: the payment SMS is announced, nothing is charged or granted
				out.addProperty("executeResult", "支付信息发送成功，请稍后查收支付短信!");
				out.addProperty("payMoney", orderJson(o).get("payMoney").getAsString());
			}
			if (o != null) out.addProperty("status", str(o, "status", ""));
			break;
		}
		case "33":
			return createOrder(req, mobile);
		case "41":
			if (str(req, "itemCode", "").isEmpty()) {
				out.addProperty("executeResult", "缺少itemCode");
			} else {
				reports.add(req);
				out.addProperty("executeResult", "保存成功");
				out.addProperty("reportCount", reports.size());
			}
			break;
		default:
			out.addProperty("error", "unknown CLWID " + str(req, "CLWID", ""));
		}
		return out;
	}

	static JsonObject orderJson(JsonObject o) {
		JsonObject order = new JsonObject();
		JsonArray infos = new JsonArray();
		int pay = 0;
		String plate = "";
		for (JsonElement p : o.getAsJsonArray("proofIds")) {
			JsonObject v = violation(p.getAsString());
			if (v == null) continue;
			pay += money(v);
			plate = str(v, "carnum", "");
			JsonObject i = new JsonObject();
			i.addProperty("id", p.getAsString());
			i.addProperty("orderId", str(o, "id", ""));
			i.addProperty("proOfId", p.getAsString());
			i.addProperty("violateId", str(v, "breakRule", ""));
			i.addProperty("happenTime", str(v, "breakTime", ""));
			i.addProperty("happenLocation", str(v, "breakAddress", ""));
			i.addProperty("actionMoney", num(v, "capital", 0));
			i.addProperty("carNum", plate);
			infos.add(i);
		}
		for (String k : new String[] { "id", "merchantOrderId", "status", "createTime" }) order.addProperty(k, str(o, k, ""));
		order.addProperty("payMoney", String.valueOf(pay));
		order.addProperty("userMobile", str(o, "mobile", ""));
		order.addProperty("carNum", plate);
		order.add("violateInfoList", infos);
		return order;
	}

	/** CLWID 33: proof ids come from any array of objects (proOfId / proofID / proofId) or a "proofIds" list. */
	static JsonObject createOrder(JsonObject req, String mobile) {
		JsonObject out = new JsonObject();
		List<String> proofs = new ArrayList<>();
		for (Map.Entry<String, JsonElement> e : req.entrySet()) {
			if (e.getValue().isJsonArray()) for (JsonElement x : e.getValue().getAsJsonArray()) {
				if (x.isJsonPrimitive()) proofs.add(x.getAsString());
				else if (x.isJsonObject()) for (String k : new String[] { "proOfId", "proofID", "proofId" }) if (x.getAsJsonObject().has(k)) proofs.add(str(x.getAsJsonObject(), k, ""));
			} else if (e.getKey().toLowerCase().startsWith("proofid") || e.getKey().toLowerCase().startsWith("proofids")) {
				proofs.addAll(Arrays.asList(e.getValue().getAsString().split(",")));
			}
		}
		String problem = mobile.isEmpty() ? "手机号码不能为空" : proofs.isEmpty() ? "请选择要代办的违章" : null;
		for (String p : proofs) {
			if (problem != null) break;
			if (violation(p) == null) problem = "违章记录不存在：" + p;
			else if (activeOrder(p) != null) problem = "您的违章已经代办！";
		}
		if (problem != null) {
			out.addProperty("executeResult", problem);
			return out;
		}
		JsonObject o = new JsonObject();
		int id = 1001 + orders.size();
		o.addProperty("id", String.valueOf(id));
		o.addProperty("merchantOrderId", "DB" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id % 10000));
		o.addProperty("mobile", mobile);
		o.addProperty("status", "02");
		o.addProperty("createTime", now());
		o.add("proofIds", GSON.toJsonTree(proofs));
		orders.add(o);
		JsonObject order = orderJson(o);
		out.addProperty("executeResult", "订单提交成功");
		for (String k : new String[] { "id", "merchantOrderId", "payMoney", "status" }) out.add(k.equals("id") ? "orderId" : k, order.get(k));
		return out;
	}

	// ---------------------------------------------------------------- SOAP

	static final Set<String> AUTH_FIRST = Set.of("getCar4SUserInfo", "createCar4SUserInfo", "findAdInfos", "findSpeedTop", "modifySpeedTop", "getIllegals", "searchNearByComp");

	static void soap(HttpExchange ex, String body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		Element op = first(first(env, "Body"), null);
		String name = op.getLocalName(), ns = op.getNamespaceURI() == null ? "" : op.getNamespaceURI();
		Map<String, Element> args = new HashMap<>();
		for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) args.put(((Element) n).getLocalName(), (Element) n);
		Element arg0 = args.get("arg0");
		int base = AUTH_FIRST.contains(name) || arg0 != null && first(arg0, null) != null ? 1 : 0;
		List<Object> ret;
		try {
			ret = operation(name, op, i -> args.get("arg" + (base + i)));
		} catch (IllegalArgumentException fault) {
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
					+ "<faultcode>soap:Server</faultcode><faultstring>" + esc(fault.getMessage()) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
			reply(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
			return;
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		sb.append("<ns2:").append(name).append("Response xmlns:ns2=\"").append(esc(ns)).append("\">");
		for (Object r : ret) xml(sb, "return", r);
		sb.append("</ns2:").append(name).append("Response></soap:Body></soap:Envelope>");
		reply(ex, 200, "text/xml; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	interface Args {
		Element get(int i);
	}

	static List<Object> operation(String name, Element op, Args args) {
		String a0 = text(args.get(0)), a1 = text(args.get(1));
		switch (name) {
		case "userNewLogin": {
			String sdn = text(find(op, "userSdn"));
			return List.of(user(sdn) != null ? returnInfo("0", "登录成功", sdn) : returnInfo("1198", "用户未注册", sdn));
		}
		case "getUserCarInfo": {
			if (user(a0) == null && !car4sUsers.containsKey(a0)) throw new IllegalArgumentException("用户不存在");
			Map<String, Object> u = car4sUsers.getOrDefault(a0, Map.of()), car = map("userMobile", a0);
			if (u.containsKey("name")) car.put("userName", u.get("name"));
			String plate = (String) u.get("carLicense");
			if (plate != null) car.put("carNumber", plate.startsWith("粤") ? plate : "粤" + plate);
			if (u.containsKey("suffixNum")) car.put("engineNum", u.get("suffixNum"));
			if (u.containsKey("carVehicle")) car.put("suffixNum", u.get("carVehicle"));
			if (String.valueOf(u.get("gender")).matches("\\d+")) car.put("userGender", u.get("gender"));
			return List.of(car);
		}
		case "getCar4SUserInfo": {
			Map<String, Object> u = car4sUsers.get(a0);
			if (u == null) return List.of(map("returnInfo", returnInfo("1", "未找到用户信息", a0)));
			return List.of(map("returnInfo", returnInfo("0", "操作成功", a0), "car4SUserInfo", u));
		}
		case "createCar4SUserInfo": {
			Map<String, Object> u = new LinkedHashMap<>();
			Element info = args.get(0);
			for (Node n = info == null ? null : info.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element && first((Element) n, null) == null && !text((Element) n).isEmpty()) u.put(((Element) n).getLocalName(), text((Element) n));
			String phone = (String) u.getOrDefault("phone", "");
			if (phone.isEmpty()) return List.of(map("returnInfo", returnInfo("1", "手机号码不能为空", "")));
			car4sUsers.put(phone, u);
			return List.of(map("returnInfo", returnInfo("0", "操作成功", phone), "car4SUserInfo", u));
		}
		case "findAdInfos": {
			Map<String, Object> r = map("returnInfo", returnInfo("0", "操作成功", a0));
			List<Object> ads = new ArrayList<>();
			for (JsonObject ad : list(app, "ads"))
				if (num(ad, "car4sId", 0) == 0 || str(ad, "car4sId", "").equals(text(args.get(1))))
					ads.add(map("adContent", str(ad, "adContent", ""), "adType", str(ad, "adType", "0"), "imgUrl", str(ad, "imgUrl", ""), "title", str(ad, "title", "")));
			if (!ads.isEmpty()) r.put("list", ads);
			return List.of(r);
		}
		case "findSpeedTop": {
			if (a0.isEmpty()) return List.of(map("returnInfo", returnInfo("1", "手机号码不能为空", "")));
			return List.of(map("returnInfo", returnInfo("0", "操作成功", a0), "tops", new ArrayList<Object>(pins.getOrDefault(a0, Set.of()))));
		}
		case "modifySpeedTop": {
			String mobile = text(args.get(1));
			JsonObject r = road(a0);
			if (r == null) return List.of(returnInfo("1", "路段不存在", mobile));
			if (mobile.isEmpty()) return List.of(returnInfo("1", "手机号码不能为空", ""));
			Set<String> p = pins.computeIfAbsent(mobile, k -> new LinkedHashSet<>());
			if ("1".equals(text(args.get(2)))) p.add(str(r, "id", ""));
			else p.remove(str(r, "id", ""));
			return List.of(returnInfo("0", "操作成功", mobile));
		}
		case "getIllegals": {
			String plate = a1.startsWith(a0) ? a1 : a0 + a1, type = text(args.get(2)), frame = text(args.get(3)), engine = text(args.get(4));
			JsonObject v = vehicle(plate);
			if (v == null) throw new IllegalArgumentException("未查询到车辆" + plate + "的信息");
			if (!str(v, "type", "").equals(type)) throw new IllegalArgumentException("号牌种类与车辆信息不符");
			if (frame.isEmpty() || engine.isEmpty() || !str(v, "frameNo", "").toUpperCase().endsWith(frame.toUpperCase())
					|| !str(v, "engineNo", "").toUpperCase().endsWith(engine.toUpperCase())) throw new IllegalArgumentException("车架号或发动机号与车辆信息不符");
			List<Object> found = new ArrayList<>();
			for (JsonObject i : list(v, "violations")) {
				JsonObject o = activeOrder(str(i, "proofID", ""));
				found.add(map("breakAddress", str(i, "breakAddress", ""), "breakRule", str(i, "breakRule", ""), "breakTime", str(i, "breakTime", ""),
						"capital", str(i, "capital", "0"), "carnum", plate, "carType", type, "frameNum", frame, "illegalType", str(i, "illegalType", ""),
						"orderAccess", o == null ? "1" : "0", "orderState", o == null ? "" : str(o, "status", ""), "overdue", str(i, "overdue", "0"),
						"proofID", str(i, "proofID", ""), "replaceMoney", str(i, "replaceMoney", "0")));
			}
			return found;
		}
		case "searchNearByComp":
			return List.of(searchNearByComp(a0, a1, text(args.get(2)), text(args.get(3)), text(args.get(4)), text(args.get(5)), text(args.get(6))));
		case "getUserNotice": {
			List<Object> found = new ArrayList<>();
			for (JsonObject n : list(app, "notices")) {
				if (!str(n, "mobile", "").isEmpty() && !str(n, "mobile", "").equals(a0) || !noticesGiven.add(a0 + " " + str(n, "noticeNum", ""))) continue;
				found.add(map("noticeNum", str(n, "noticeNum", ""), "noticeTopic", str(n, "noticeTopic", ""), "noticeContent", str(n, "noticeContent", ""),
						"noticeTime", str(n, "noticeTime", ""), "noticeMobile", a0, "noticeType", str(n, "noticeType", "")));
			}
			found.sort((x, y) -> ((String) ((Map<?, ?>) y).get("noticeTime")).compareTo((String) ((Map<?, ?>) x).get("noticeTime")));
			return found;
		}
		default:
			throw new IllegalArgumentException("unknown operation " + name);
		}
	}

	/** Companies of a type (no keyword) or matching a keyword, within distance km of lng/lat, nearest first; page 0 is the first. */
	static Map<String, Object> searchNearByComp(String keyword, String type, String lng, String lat, String distance, String count, String page) {
		double x = dbl(lng, 0), y = dbl(lat, 0), km = dbl(distance, 3);
		int size = (int) dbl(count, 30), from = Math.max(0, (int) dbl(page, 0)) * size;
		List<Object[]> hits = new ArrayList<>();
		for (int i = 0; i < companies.size(); i++) {
			String[] c = companies.get(i);
			boolean match = keyword.isEmpty() || "null".equals(keyword) ? c[0].equals(type) : (c[1] + c[2] + c[6]).contains(keyword);
			double d = km(y, x, dbl(c[5], 0), dbl(c[4], 0));
			if (match && d <= km) hits.add(new Object[] { d, i });
		}
		hits.sort(Comparator.comparingDouble(h -> (Double) h[0]));
		List<Object> list = new ArrayList<>();
		for (int k = from; k < hits.size() && k < from + size; k++) {
			int i = (Integer) hits.get(k)[1];
			String[] c = companies.get(i);
			list.add(map("address", c[2], "city", "广州市", "comid", String.valueOf(i + 1), "content", c[6], "country", "中国", "dateline", "1765756800",
					"guidepic", "", "id", String.valueOf(i + 1), "image", "http://img.traffic.example/img/company-" + (i + 1) + ".png", "isoffset", "0",
					"lat", c[5], "level", "3", "lng", c[4], "name", c[1], "province", "广东省", "recommand", "0", "tag", c[0], "telephone", c[3]));
		}
		return list.isEmpty() ? map() : map("companyList", list);
	}

	static double dbl(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371.0 * 2 * Math.asin(Math.sqrt(h));
	}

	static JsonObject user(String mobile) {
		for (JsonObject u : list(app, "users")) if (str(u, "mobile", "").equals(mobile)) return u;
		return null;
	}

	static Map<String, Object> returnInfo(String code, String msg, String sdn) {
		return map("returnCode", code, "returnMsg", msg, "returnTime", now(), "userSdn", sdn == null ? "" : sdn);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static void xml(StringBuilder sb, String name, Object v) {
		if (v instanceof List) {
			for (Object e : (List<?>) v) xml(sb, name, e);
			return;
		}
		sb.append('<').append(name).append('>');
		if (v instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
			if (!"".equals(e.getValue())) xml(sb, (String) e.getKey(), e.getValue()); // ksoap reads an empty element as anyType{}
		}
		else sb.append(esc(String.valueOf(v)));
		sb.append("</").append(name).append('>');
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** First child element with that local name (any name when null). */
	static Element first(Element parent, String local) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (local == null || local.equals(((Element) n).getLocalName()))) return (Element) n;
		return null;
	}

	static Element find(Element root, String local) {
		Node n = root.getElementsByTagNameNS("*", local).item(0);
		return (Element) n;
	}

	static String text(Element e) {
		if (e == null || "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))) return "";
		return e.getTextContent().trim();
	}
}
