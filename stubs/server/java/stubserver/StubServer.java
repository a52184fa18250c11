// Stand-in for the app's own REST server (APIConfig's api-server.example:8088 and ApiServiceManager's
// Retrofit base newsapi.example:8088, one backend): a small HTTP server on the JDK's
// com.sun.net.httpserver. It keeps its data in memory, seeded from seed.json beside it, answers every
// path the app calls with the fields the app reads, and serves the pages, pictures and videos its
// JSON links to. All links are built on the server's own address at request time.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

	/**
	 * The code the server last sent to this phone number, or null; for tests. Kept in the system
	 * properties, so that a test's class loader (Robolectric's sandbox) reads what the server wrote.
	 */
	public static String lastSmsCode(String phone) {
		return System.getProperty("stubserver.sms." + phone);
	}

	/** For tests: the version that /appupdate/appinfo offers from now on (the seed offers 125, not forced). */
	public void offerUpdate(int versionCode, boolean force) {
		seed.getAsJsonObject("update").addProperty("versionCode", versionCode);
		seed.getAsJsonObject("update").addProperty("force", force);
	}

	/** For tests: the picture and article that /startPageDataCenter/startPage offers from now on. */
	public void offerStartPage(String startPagePicUrl, String cPid) {
		seed.getAsJsonObject("startPage").addProperty("startPagePicUrl", startPagePicUrl);
		seed.getAsJsonObject("startPage").addProperty("cPid", cPid);
	}

	/** For tests: the feedbacks stored, oldest first, each with its user's uid. */
	public synchronized List<JsonObject> feedbacks() {
		return new ArrayList<>(feedbacks);
	}

	/** Starts a server on 127.0.0.1 at this port (0 = a free port), seeded from seed.json. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port, loadSeed());
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("[stub-server] serving at " + server.baseUrl() + " (run the app with -Dapi.server=" + server.baseUrl() + ")");
	}

	private static final String[] URL_KEYS = {"headPortrait", "downLoadPath", "viewPath", "attPath", "frontCover",
			"backCover", "viewUrl", "videourl", "videothumb", "channelPicUrl", "startPagePicUrl", "headPortraitUrl",
			"url", "icon", "magazineUrl"};
	private static final String[] CATEGORIES = {"今日要闻", "线分频道", "电子杂志", "企业百事通", "娱乐频道", "交流中心", "专题频道"};
	private static final long TOKEN_LIFE = 30L * 24 * 3600 * 1000;

	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Route> routes = new HashMap<>();
	private final Gson gson = new Gson();
	private final JsonObject seed;
	private final int pageSize;

	private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
	/** News, videos, posts and magazine pages share one cPid space, as /interactive/* does. */
	private final Map<Long, JsonObject> items = new LinkedHashMap<>();
	private final List<JsonObject> magazines = new ArrayList<>();
	private final List<JsonObject> comments = new ArrayList<>();
	private final List<JsonObject> points = new ArrayList<>();
	private final List<JsonObject> feedbacks = new ArrayList<>();
	private final Map<Long, Map<Integer, String>> praises = new HashMap<>();
	private final Map<Integer, LinkedHashMap<Long, Long>> favourites = new HashMap<>();
	private final Map<Long, Set<Integer>> reads = new HashMap<>();
	private final Map<Integer, Set<Integer>> subscriptions = new HashMap<>();
	private final Map<Integer, Set<Integer>> blessings = new HashMap<>();
	private final Map<Long, JsonObject> attachments = new HashMap<>();
	private final Map<Long, byte[]> uploads = new HashMap<>();
	private final Map<String, Integer> tokens = new HashMap<>();
	private final Map<String, Long> tokenEnds = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Long> seenMessages = new HashMap<>();
	private final Random random = new Random();
	private long nextId;
	private int nextUid;

	private StubServer(int port, JsonObject seed) throws IOException {
		this.seed = seed;
		this.pageSize = i(seed, "pageSize", 10);
		load();
		routes();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	// ------------------------------------------------------------------ seed

	private static JsonObject loadSeed() throws IOException {
		String given = System.getProperty("stubserver.seed");
		for (String path : new String[]{given, "stubs/server/seed.json", "../stubs/server/seed.json"}) {
			if (path != null && new File(path).isFile())
				return JsonParser.parseString(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		}
		try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
			if (in != null)
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
		throw new IOException("seed.json not found (set -Dstubserver.seed=<path>)");
	}

	private void load() {
		long max = 0;
		for (JsonElement e : arr(seed, "users")) {
			JsonObject u = e.getAsJsonObject().deepCopy();
			users.put(i(u, "uid", 0), u);
			nextUid = Math.max(nextUid, i(u, "uid", 0) + 1);
		}
		for (String key : new String[]{"news", "posts"}) {
			for (JsonElement e : arr(seed, key)) {
				JsonObject it = e.getAsJsonObject().deepCopy();
				items.put(l(it, "cPid", 0), it);
			}
		}
		for (JsonElement e : arr(seed, "magazines")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			magazines.add(m);
			for (JsonElement c : arr(m, "channels")) {
				for (JsonElement p : arr(c.getAsJsonObject(), "contents")) {
					JsonObject page = p.getAsJsonObject().deepCopy();
					page.addProperty("_kind", "magazine");
					page.addProperty("_mgid", i(m, "mgid", 0));
					if (!page.has("pubDate"))
						page.addProperty("pubDate", s(m, "pubDate"));
					items.put(l(page, "cPid", 0), page);
				}
			}
		}
		for (JsonElement e : arr(seed, "comments"))
			comments.add(e.getAsJsonObject().deepCopy());
		for (JsonElement e : arr(seed, "points"))
			points.add(e.getAsJsonObject().deepCopy());
		for (long id : items.keySet())
			max = Math.max(max, id);
		for (JsonObject c : comments)
			max = Math.max(max, l(c, "rid", 0));
		nextId = max + 1;
		// Seeded pictures of posts: "_pics": n gives n placeholder attachments.
		for (JsonObject it : items.values()) {
			if (!it.has("_pics"))
				continue;
			JsonArray ids = new JsonArray();
			for (int n = 0; n < i(it, "_pics", 0); n++) {
				long aid = nextId++;
				attachments.put(aid, obj("aid", aid, "attPath", "/img/post" + l(it, "cPid", 0) + "_" + n + ".png", "fileName", "post" + n + ".png",
						"imgWidth", 320, "imgHeight", 240, "relationId", l(it, "cPid", 0), "uploadDate", s(it, "pubDate"), "_owner", i(it, "publishers", 0)));
				ids.add(aid);
			}
			it.add("_attas", ids);
		}
		for (JsonElement e : arr(seed, "praises")) {
			JsonObject p = e.getAsJsonObject();
			praises.computeIfAbsent(l(p, "cPid", 0), k -> new LinkedHashMap<>()).put(i(p, "uid", 0), str(s(p, "date"), s(items.get(l(p, "cPid", 0)), "pubDate")));
		}
		for (JsonElement e : arr(seed, "favourites")) {
			JsonObject f = e.getAsJsonObject();
			favourites.computeIfAbsent(i(f, "uid", 0), k -> new LinkedHashMap<>()).put(l(f, "cPid", 0), System.currentTimeMillis());
		}
		for (JsonElement e : arr(seed, "blessings")) {
			JsonObject b = e.getAsJsonObject();
			blessings.computeIfAbsent(i(b, "birthdayUid", 0), k -> new HashSet<>()).add(i(b, "uid", 0));
		}
	}

	// ------------------------------------------------------------------ HTTP plumbing

	private interface Handler {
		Object handle(Req r) throws Exception;
	}

	private static class Route {
		String method;
		boolean auth, retrofit;
		Handler fn;
	}

	private static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private static class Req {
		String method, path, base, token, fileName;
		String remote;
		JsonObject p = new JsonObject();
		byte[] body = new byte[0], file;
		int uid;
	}

	private static class Raw {
		final String type;
		final byte[] bytes;

		Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	private void on(String method, String path, Handler fn) {
		route(method, path, true, false, fn);
	}

	private void route(String method, String path, boolean auth, boolean retrofit, Handler fn) {
		Route r = new Route();
		r.method = method;
		r.auth = auth;
		r.retrofit = retrofit;
		r.fn = fn;
		routes.put(path, r);
	}

	private void handle(HttpExchange ex) throws IOException {
		Req r = new Req();
		Route route = null;
		try {
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.base = host != null ? "http://" + host : baseUrl();
			r.remote = ex.getRemoteAddress().getAddress().getHostAddress();
			r.body = ex.getRequestBody().readAllBytes();
			parseParams(ex, r);
			r.token = token(ex, r);
			route = routes.get(r.path);
			Object out;
			synchronized (this) {
				if (route == null) {
					out = r.method.equals("GET") ? files(r) : null;
					if (out == null)
						throw new Fail(404, "没有这个接口: " + r.path);
				} else {
					if (!route.method.equals(r.method))
						throw new Fail(405, "请用 " + route.method + " 请求 " + r.path);
					if (route.auth) {
						Integer uid = r.token == null ? null : tokens.get(r.token);
						if (uid == null || tokenEnds.get(r.token) < System.currentTimeMillis())
							throw new Fail(401, "登录已失效，请重新登录");
						r.uid = uid;
					}
					out = route.fn.handle(r);
				}
			}
			if (out instanceof Raw)
				send(ex, 200, ((Raw) out).type, ((Raw) out).bytes);
			else
				sendJson(ex, 200, absolute((JsonElement) out, r.base));
		} catch (Exception e) {
			int status = e instanceof Fail ? ((Fail) e).status : 500;
			if (!(e instanceof Fail))
				e.printStackTrace();
			String msg = String.valueOf(e.getMessage());
			if (route != null && route.retrofit)
				sendJson(ex, 200, obj("errno", status, "errmsg", msg, "total", 0));
			else
				sendJson(ex, status, obj("result", "0", "message", msg));
		} finally {
			ex.close();
		}
	}

	private void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
		send(ex, status, "application/json; charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	/** The JSON, form or multipart body and the query string (which wins), merged into one object. */
	private static void parseParams(HttpExchange ex, Req r) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = new String(r.body, StandardCharsets.UTF_8).trim();
		if (type.startsWith("multipart/form-data")) {
			multipart(r, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (!type.startsWith("image/") && text.startsWith("{")) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
				r.p.add(e.getKey(), e.getValue());
		} else if (!type.startsWith("image/")) { // pairs, under whatever header (the library's posts say JSON)
			form(text, r.p);
		}
		form(ex.getRequestURI().getRawQuery(), r.p);
	}

	private static void form(String text, JsonObject into) throws IOException {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				into.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void multipart(Req r, String boundary) {
		byte[] b = r.body, sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(b, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2, headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(b, sep, start);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, headEnd + 4, next - 2);
			String name = between(head, "name=\"", "\"");
			if (head.contains("filename=")) {
				r.file = data;
				r.fileName = between(head, "filename=\"", "\"");
				r.p.addProperty("_field", name);
			} else if (name != null) {
				r.p.addProperty(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (b[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static String between(String s, String a, String b) {
		int i = s.indexOf(a);
		return i < 0 ? null : s.substring(i + a.length(), s.indexOf(b, i + a.length()));
	}

	/** Session-Token header, then Authorization: Bearer, the Session-Token cookie, access_token/token parameters. */
	private static String token(HttpExchange ex, Req r) {
		String t = ex.getRequestHeaders().getFirst("Session-Token");
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (empty(t) && auth != null && auth.startsWith("Bearer "))
			t = auth.substring(7).trim();
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (empty(t) && cookie != null) {
			for (String c : cookie.split(";"))
				if (c.trim().startsWith("Session-Token="))
					t = c.trim().substring(14);
		}
		if (empty(t))
			t = s(r.p, "access_token");
		if (empty(t))
			t = s(r.p, "token");
		return empty(t) ? null : t;
	}

	/** Root-relative links in the URL fields become absolute on this server's address. */
	private static JsonElement absolute(JsonElement e, String base) {
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray())
				absolute(x, base);
		} else if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (String k : URL_KEYS) {
				String v = o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null;
				if (v != null && v.startsWith("/"))
					o.addProperty(k, base + v);
			}
			for (Map.Entry<String, JsonElement> x : o.entrySet())
				absolute(x.getValue(), base);
		}
		return e;
	}

	// ------------------------------------------------------------------ routes

	private void routes() {
		// Session
		route("POST", "/appLogin/smsCode", false, false, this::smsCode);
		route("POST", "/appLogin/validateSmsCodeLogin", false, false, this::login);
		route("GET", "/", false, false, r -> {
			JsonArray paths = new JsonArray();
			routes.keySet().stream().sorted().forEach(k -> paths.add(routes.get(k).method + " " + k));
			return obj("name", "gztelecom stub server", "paths", paths);
		});
		on("POST", "/token", r -> obj("access_token", r.token, "token_type", "bearer", "expires_in", (tokenEnds.get(r.token) - System.currentTimeMillis()) / 1000));
		route("POST", "/1/login/weibo", false, false, r -> {
			throw new Fail(400, "不支持微博登录，请用手机号登录");
		});
		route("GET", "/appupdate/appinfo", false, false, r -> seed.getAsJsonObject("update").deepCopy());
		// The outside look-ups of IPAddressUtils: the area of an address, and the caller's own address
		route("GET", "/service/getIpInfo.php", false, false, r -> {
			JsonObject area = ipArea(s(r.p, "ip"));
			if (area == null)
				return obj("code", 1, "data", "没有这个地址的地区信息: " + s(r.p, "ip"));
			JsonObject data = area.deepCopy();
			data.remove("from");
			data.remove("to");
			data.addProperty("ip", s(r.p, "ip"));
			return obj("code", 0, "data", data);
		});
		route("GET", "/ic.asp", false, false, r -> {
			JsonObject area = ipArea(r.remote);
			String from = area == null ? "未知" : s(area, "region") + s(area, "city") + " " + s(area, "isp");
			return html("您的IP地址", "<center>您的IP是：[" + r.remote + "] 来自：" + from.trim() + "</center>");
		});
		route("GET", "/appLogin/yzms", false, false, r -> html("食品药品监督", "<p>" + esc(tokens.containsKey(str(r.token, "")) ? "已登录: " + name(users.get(tokens.get(r.token))) : "未登录") + "</p>"));

		// Users
		on("GET", "/appUserDataCenter/currentUserInfo", r -> pub(user(r.uid)));
		on("PUT", "/appUserDataCenter/updateAppUserInfo", r -> {
			String nick = s(r.p, "nickName");
			if (empty(nick) || nick.trim().length() > 20)
				throw new Fail(400, "昵称不能为空且不超过20个字");
			user(r.uid).addProperty("nickName", nick.trim());
			return ok("修改成功");
		});
		on("POST", "/appUserDataCenter/userFeedback", r -> {
			String text = s(r.p, "content");
			if (empty(text) || text.trim().isEmpty())
				throw new Fail(400, "请输入您要反馈的内容");
			feedbacks.add(obj("uid", r.uid, "content", text, "feedbackDate", now()));
			return ok("反馈成功");
		});
		on("POST", "/appUserDataCenter/changeHeadPortrait", r -> {
			long aid = upload(r);
			user(r.uid).addProperty("headPortrait", "/upload/" + aid + ".jpg");
			return obj("result", "1", "message", "上传成功", "headPortraitUrl", "/upload/" + aid + ".jpg");
		});
		on("GET", "/startPageDataCenter/startPage", r -> {
			JsonObject sp = seed.getAsJsonObject("startPage").deepCopy();
			if (!sp.has("viewPath"))
				sp.addProperty("viewPath", "/page/article/" + s(sp, "cPid") + ".html");
			return sp;
		});

		// Channels and subscriptions
		on("GET", "/linePointsDataCenter/channelIndexShow", r -> channels(arr(seed, "indexChannels"), r.uid));
		on("POST", "/linePointsDataCenter/linePointsChannel", r -> channels(arr(seed, "lineChannels"), r.uid));
		on("POST", "/newsDataCenter/thematicChannel", r -> channels(arr(seed, "thematicChannels"), r.uid));
		on("GET", "/knowingEnterpriseDataCenter/knowingEnterpriseChannel", r -> arr(seed, "noticeChannels").deepCopy());
		on("POST", "/channelSubscriptionDataCenter/channelSubscriptionList", r -> subscribeList(r.uid, false));
		on("POST", "/channelSubscriptionDataCenter/personalChannelList", r -> subscribeList(r.uid, true));
		on("POST", "/channelSubscriptionDataCenter/channelCustomMade", r -> {
			Set<Integer> mine = subscribed(r.uid);
			Set<Integer> known = new HashSet<>();
			for (JsonElement c : arr(seed, "subscribeChannels"))
				known.add(i(c.getAsJsonObject(), "cid", 0));
			for (String id : str(s(r.p, "channelId"), "").split(",")) {
				if (id.trim().isEmpty())
					continue;
				int cid = Integer.parseInt(id.trim());
				if (!known.contains(cid))
					throw new Fail(400, "没有这个频道: " + cid);
				if (i(r.p, "opt", 1) == 1)
					mine.add(cid);
				else if (cid != i(seed, "fixedSubscription", 0))
					mine.remove(cid);
			}
			return ok("订阅成功");
		});

		// News lists
		newsList("/newsDataCenter/todayNews", false, "todayNewsCarousel", "today");
		newsList("/linePointsDataCenter/linePointsNews", true, "newsCarousel", "line");
		newsList("/knowingEnterpriseDataCenter/publicAnnouncement", false, "publicAnnouncementCarousel", "notice");
		newsList("/knowingEnterpriseDataCenter/lawGuide", false, null, "law");
		newsList("/knowingEnterpriseDataCenter/telecomHistory", false, null, "history");
		newsList("/newsDataCenter/thematicNews", true, null, "thematic");
		newsList("/newsDataCenter/partyFocus", true, null, "party");
		route("POST", "/newsDataCenter/thematicviews", true, true, r -> envelope(r, "dynamic"));
		route("POST", "/newsDataCenter/literaryfever", true, true, r -> envelope(r, "literary"));
		route("POST", "/newsDataCenter/video", true, true, r -> envelope(r, "video"));
		on("POST", "/newsDataCenter/picCarousel", r -> carousel(list(it -> kind(it, "today") && b(it, "_carousel")), r.uid));
		on("POST", "/readingTotal/ReadingMark", r -> {
			JsonObject o = new JsonObject();
			String[][] keys = {{"todayNewsUnReadTotal", "today"}, {"linePointsUnReadTotal", "line"}, {"magazineUnReadTotal", "magazine"},
					{"knowingEnterpriseUnReadTota", "notice,law,history"}, {"thematicUnReadTota", "thematic"}, {"exChangeUnReadTota", "exchange"},
					{"entertUnReadTota", "entert"}};
			for (String[] k : keys)
				o.addProperty(k[0], list(it -> kind(it, k[1].split(",")) && !read(it, r.uid)).size());
			return o;
		});
		search("/newsDataCenter/todayNewsTag", "/newsDataCenter/todayNewsSearch", "today");
		search("/linePointsDataCenter/linePointsNewTag", "/linePointsDataCenter/linePointsNewSearch", "line");
		search("/knowingEnterpriseDataCenter/knowingEnterpriseTag", "/knowingEnterpriseDataCenter/knowingEnterpriseSearch", "notice", "law", "history");
		search("/newsDataCenter/thematicNewTag", "/newsDataCenter/thematicNewSearch", "thematic");
		on("POST", "/knowingEnterpriseDataCenter/unitPressRankingTotal", r -> {
			JsonArray out = new JsonArray();
			int sort = 1;
			for (Map.Entry<String, Integer> e : pressCounts(it -> {
				JsonObject u = users.get(i(it, "publishers", 0));
				return u != null ? s(u, "unitName") : s(it, "unitName");
			}))
				out.add(obj("sort", sort++, "unitName", e.getKey(), "pubCount", e.getValue()));
			return out;
		});
		on("POST", "/knowingEnterpriseDataCenter/personalPressRankingTotal", r -> {
			JsonArray rows = new JsonArray();
			int sort = 1, mySort = 0, myCount = 0;
			for (Map.Entry<String, Integer> e : pressCounts(it -> s(it, "publishers"))) {
				JsonObject u = e.getKey().matches("\\d+") ? users.get(Integer.parseInt(e.getKey())) : null;
				if (u == null)
					continue;
				if (i(u, "uid", 0) == r.uid) {
					mySort = sort;
					myCount = e.getValue();
				}
				rows.add(obj("uid", i(u, "uid", 0), "fullname", s(u, "fullName"), "unitName", s(u, "unitName"), "sort", sort++, "pubCount", e.getValue()));
			}
			return obj("rows", rows, "personalSort", mySort == 0 ? "-" : String.valueOf(mySort), "personalPubCount", String.valueOf(myCount));
		});

		// Praise, favourites, comments
		on("POST", "/interactive/praise", r -> {
			JsonObject it = item(l(r.p, "cPid", 0));
			Map<Integer, String> who = praises.computeIfAbsent(l(it, "cPid", 0), k -> new LinkedHashMap<>());
			if (i(r.p, "opt", 1) == 1) {
				who.putIfAbsent(r.uid, now());
				return ok("点赞成功");
			}
			who.remove(r.uid);
			return ok("取消点赞成功");
		});
		on("POST", "/interactive/collect", r -> {
			JsonObject it = item(l(r.p, "cPid", 0));
			LinkedHashMap<Long, Long> mine = favourites.computeIfAbsent(r.uid, k -> new LinkedHashMap<>());
			if (i(r.p, "opt", 1) == 1) {
				mine.putIfAbsent(l(it, "cPid", 0), System.currentTimeMillis());
				return ok("收藏成功");
			}
			mine.remove(l(it, "cPid", 0));
			return ok("取消收藏成功");
		});
		on("POST", "/interactive/review", r -> {
			JsonObject it = item(l(r.p, "cPid", 0));
			String text = s(r.p, "content");
			if (empty(text) || text.trim().isEmpty())
				throw new Fail(400, "评论内容不能为空");
			long parent = l(r.p, "parentRid", 0);
			if (parent > 0 && (comment(parent) == null || l(comment(parent), "cPid", 0) != l(it, "cPid", 0)))
				throw new Fail(404, "回复的评论不存在");
			long rid = nextId++;
			comments.add(obj("rid", rid, "cPid", l(it, "cPid", 0), "commentBy", r.uid, "rContent", text.trim(), "commentDate", now(), "parentRid", parent));
			return obj("result", "1", "message", "评论成功", "rid", rid);
		});
		on("POST", "/interactive/reviewList", r -> {
			long cPid = l(item(l(r.p, "cPid", 0)), "cPid", 0);
			return page(sortedComments(c -> l(c, "cPid", 0) == cPid), r, c -> commentJson(c, r.uid, false, 0));
		});
		on("POST", "/interactive/interactiveTotal", r -> {
			JsonObject it = item(l(r.p, "cPid", 0));
			long id = l(it, "cPid", 0);
			return obj("cPid", id, "CollectTotal", favCount(id), "PraiseTotal", praiseCount(id), "reViewCount", commentCount(id),
					"views", i(it, "views", 0), "myCollect", mine(r.uid, id, true), "myPraise", mine(r.uid, id, false));
		});
		on("POST", "/appUserDataCenter/personalCollection", r -> {
			JsonArray out = new JsonArray();
			for (int cid = 1; cid <= CATEGORIES.length; cid++)
				out.add(obj("cid", cid, "channelName", CATEGORIES[cid - 1], "total", favouriteItems(r.uid, cid).size()));
			return out;
		});
		on("POST", "/appUserDataCenter/informationCollection", r -> {
			int cid = i(r.p, "cid", 1);
			return page(favouriteItems(r.uid, cid), r, it -> render(it, r.uid));
		});

		// Messages: replies to the user and comments on the user's posts, by category
		on("POST", "/messageDataCenter/personalReview", r -> {
			JsonArray out = new JsonArray();
			for (int cid = 1; cid <= CATEGORIES.length; cid++) {
				long seen = seenMessages.getOrDefault(r.uid + ":" + cid, 0L);
				int unread = (int) messages(r.uid, cid).stream().filter(c -> l(c, "rid", 0) > seen).count();
				out.add(obj("cid", cid, "channelName", CATEGORIES[cid - 1], "UnReadReivewTotal", String.valueOf(unread), "reViewClassList", null));
			}
			return out;
		});
		on("POST", "/messageDataCenter/reViewDetailedList", r -> {
			int cid = i(r.p, "cid", 1);
			List<JsonObject> list = messages(r.uid, cid);
			if (!list.isEmpty())
				seenMessages.merge(r.uid + ":" + cid, l(list.get(0), "rid", 0), Math::max);
			return page(list, r, c -> commentJson(c, r.uid, true, 0));
		});

		// Magazines
		on("POST", "/magazineDataCenter/magazineList", r -> {
			String year = s(r.p, "yearGroup");
			List<JsonObject> list = magazines.stream().filter(m -> empty(year) || year.equals(s(m, "yearGroup")))
					.sorted(Comparator.comparing((JsonObject m) -> str(s(m, "pubDate"), "")).reversed()).collect(Collectors.toList());
			JsonObject out = page(list, r, m -> {
				JsonObject o = pub(m);
				o.remove("channels");
				return o;
			});
			out.add("yearGroupList", arr(seed, "yearGroups").deepCopy());
			return out;
		});
		on("POST", "/magazineDataCenter/magazineCatalog", r -> {
			int id = i(r.p, "id", 0);
			JsonObject m = magazines.stream().filter(x -> i(x, "mgid", 0) == id).findFirst().orElseThrow(() -> new Fail(404, "没有这期杂志: " + id));
			JsonObject out = pub(m);
			JsonArray chans = new JsonArray();
			for (JsonElement c : arr(m, "channels")) {
				JsonObject ch = pub(c.getAsJsonObject());
				JsonArray pages = new JsonArray();
				for (JsonElement p : arr(c.getAsJsonObject(), "contents"))
					pages.add(magazinePage(items.get(l(p.getAsJsonObject(), "cPid", 0)), r.uid));
				ch.add("contents", pages);
				chans.add(ch);
			}
			out.add("channels", chans);
			return out;
		});

		// Entertainment posts
		on("POST", "/entertDataCenter/entertCategories", r -> pubAll(arr(seed, "yuleChannels")));
		on("POST", "/entertDataCenter/personalEntertainmentCenter", r -> pubAll(arr(seed, "yuleMine")));
		on("POST", "/entertDataCenter/entertList", r -> {
			int ch = i(r.p, "channelId", 0);
			JsonObject c = channel("yuleChannels", ch);
			boolean all = c != null && b(c, "_all");
			return page(list(it -> kind(it, "entert") && (all || chan(it) == ch)), r, it -> post(it, r.uid, false));
		});
		on("POST", "/entertDataCenter/entertClassList", r -> {
			int ch = i(r.p, "channelId", 0);
			return page(list(it -> kind(it, "entert") && chan(it) == ch), r, it -> post(it, r.uid, false));
		});
		on("POST", "/entertDataCenter/personalEntertainmentInformation", r -> {
			int ch = i(r.p, "channelId", 0);
			return page(list(it -> kind(it, "entert") && i(it, "publishers", 0) == r.uid && (ch <= 0 || chan(it) == ch)), r, it -> post(it, r.uid, false));
		});
		on("POST", "/entertDataCenter/entertDetails", r -> details(r, "entert"));
		on("POST", "/entertDataCenter/pubEntertNews", r -> publish(r, "entert", "yuleChannels"));
		on("POST", "/entertDataCenter/delEntertNews", r -> delete(r, "entert"));
		on("POST", "/entertDataCenter/delExchangeNews", r -> delete(r, "exchange"));
		on("POST", "/entertDataCenter/personalInteractive", r -> obj(
				"pubTotal", list(it -> kind(it, "entert") && i(it, "publishers", 0) == r.uid).size(),
				"reviewTotal", sortedComments(c -> l(c, "commentBy", 0) == r.uid && kind(items.get(l(c, "cPid", 0)), "entert")).size(),
				"praiseTotal", list(it -> kind(it, "entert") && mine(r.uid, l(it, "cPid", 0), false) == 1).size(),
				"collectTotal", list(it -> kind(it, "entert") && mine(r.uid, l(it, "cPid", 0), true) == 1).size()));
		on("POST", "/entertDataCenter/personalEntertainmentReviews", r ->
				page(sortedComments(c -> l(c, "commentBy", 0) == r.uid && kind(items.get(l(c, "cPid", 0)), "entert")), r, c -> commentJson(c, r.uid, true, 0)));
		on("POST", "/entertDataCenter/personalEntertainmentPraise", r ->
				page(list(it -> kind(it, "entert") && mine(r.uid, l(it, "cPid", 0), false) == 1), r, it -> post(it, r.uid, false)));
		on("POST", "/entertDataCenter/personalEntertainmentCollect", r ->
				page(list(it -> kind(it, "entert") && mine(r.uid, l(it, "cPid", 0), true) == 1), r, it -> post(it, r.uid, false)));
		on("POST", "/ContentPub/fileUpload", r -> {
			long aid = upload(r);
			return obj("result", "1", "attaIds", String.valueOf(aid), "attPath", "/upload/" + aid + ".jpg");
		});
		on("POST", "/1/discuss/image/", r -> {
			r.file = r.body;
			long aid = upload(r);
			return obj("result", "1", "attaIds", String.valueOf(aid), "attPath", "/upload/" + aid + ".jpg");
		});

		// Exchange (trades) and birthdays
		on("POST", "/exChangeDataCenter/exchangeList", r -> page(list(it -> kind(it, "exchange")), r, it -> post(it, r.uid, false)));
		on("POST", "/exChangeDataCenter/exchangeClassList", r -> {
			int ch = i(r.p, "channelId", 0);
			return page(list(it -> kind(it, "exchange") && chan(it) == ch), r, it -> post(it, r.uid, false));
		});
		on("POST", "/exChangeDataCenter/exchangeDetails", r -> details(r, "exchange"));
		on("POST", "/exChangeDataCenter/pubExchangeNews", r -> publish(r, "exchange", "exchangeChannels"));
		on("POST", "/exChangeDataCenter/finishTransaction", r -> {
			JsonObject it = item(l(r.p, "cPid", 0));
			int status = i(r.p, "status", 1);
			if (!kind(it, "exchange") || i(it, "publishers", 0) != r.uid)
				throw new Fail(403, "只能修改自己发布的交易");
			if (status != 1 && status != 2)
				throw new Fail(400, "交易状态不对: " + status);
			it.addProperty("tranStatus", status);
			return ok("交易完成");
		});
		on("POST", "/exChangeDataCenter/personalExChangeInformation", r -> {
			int ch = i(seed, i(r.p, "transType", 1) == 1 ? "buyChannel" : "sellChannel", 0);
			return page(list(it -> kind(it, "exchange") && chan(it) == ch && i(it, "publishers", 0) == r.uid), r, it -> post(it, r.uid, false));
		});
		on("POST", "/exChangeDataCenter/birthdayWishes", r -> {
			JsonObject bd = seed.getAsJsonObject("birthdays");
			JsonArray people = new JsonArray();
			for (JsonElement e : arr(bd, "uids")) {
				JsonObject u = users.get(e.getAsInt());
				Set<Integer> from = blessings.getOrDefault(e.getAsInt(), new HashSet<>());
				people.add(obj("uid", e.getAsInt(), "unit", s(u, "unitName"), "fullName", s(u, "fullName"), "headPortrait", s(u, "headPortrait"),
						"wishesTotal", from.size(), "myBreWisth", from.contains(r.uid) ? 1 : 0));
			}
			return obj("greetings", s(bd, "greetings"), "birthdayPersonnel", people);
		});
		on("POST", "/exChangeDataCenter/sendBlessings", r -> {
			int to = i(r.p, "birthdayUid", 0);
			if (!arr(seed.getAsJsonObject("birthdays"), "uids").contains(new JsonPrimitive(to)))
				throw new Fail(400, "今天不是 TA 的生日");
			blessings.computeIfAbsent(to, k -> new HashSet<>()).add(r.uid);
			return ok("祝福成功");
		});

		// Points (翼豆)
		on("POST", "/appUserDataCenter/integralRanking", r -> {
			List<JsonObject> ranked = users.values().stream().sorted(Comparator.comparingInt((JsonObject u) -> i(u, "integral", 0)).reversed()
					.thenComparingInt(u -> i(u, "uid", 0))).collect(Collectors.toList());
			JsonObject out = page(ranked, r, u -> rank(u, ranked.indexOf(u) + 1));
			out.add("myRanking", rank(user(r.uid), ranked.indexOf(user(r.uid)) + 1));
			return out;
		});
		on("POST", "/appUserDataCenter/integralRecord", r -> {
			List<JsonObject> mine = points.stream().filter(p -> i(p, "uid", 0) == r.uid)
					.sorted(Comparator.comparing((JsonObject p) -> s(p, "transDate")).reversed()).collect(Collectors.toList());
			JsonObject out = page(mine, r, StubServer::pub);
			out.addProperty("myTotalIntegral", i(user(r.uid), "integral", 0));
			return out;
		});
	}

	private void newsList(String path, boolean byChannel, String carouselKey, String kind) {
		on("POST", path, r -> {
			int ch = i(r.p, "channelId", 0);
			List<JsonObject> list = list(it -> kind(it, kind) && (!byChannel || chan(it) == ch));
			JsonObject out = page(list, r, it -> news(it, r.uid));
			if (carouselKey != null && i(r.p, "pageNum", 1) <= 1)
				out.add(carouselKey, carousel(list.stream().filter(it -> b(it, "_carousel")).collect(Collectors.toList()), r.uid));
			return out;
		});
	}

	private void search(String tagPath, String searchPath, String... kinds) {
		on("POST", tagPath, r -> {
			JsonArray out = new JsonArray();
			Set<String> tags = new LinkedHashSet<>();
			for (JsonObject it : list(it -> kind(it, kinds)))
				for (JsonElement t : arr(it, "_tags"))
					tags.add(t.getAsString());
			for (String t : tags)
				out.add(obj("tag", t));
			return out;
		});
		on("POST", searchPath, r -> {
			String key = str(s(r.p, "keyWrod"), "").trim().toLowerCase(Locale.ROOT);
			boolean byTag = i(r.p, "searchType", 1) == 2;
			return page(list(it -> kind(it, kinds) && !key.isEmpty() && (byTag && arr(it, "_tags").contains(new JsonPrimitive(s(r.p, "keyWrod").trim()))
					|| (str(s(it, "title"), "") + "\n" + str(s(it, "subTitle"), "") + "\n" + str(s(it, "content"), "")).toLowerCase(Locale.ROOT).contains(key))),
					r, it -> news(it, r.uid));
		});
	}

	// ------------------------------------------------------------------ actions

	private JsonObject smsCode(Req r) {
		String phone = str(s(r.p, "phoneNum"), "").trim();
		if (!phone.matches("1\\d{10}"))
			throw new Fail(400, "手机号码不正确");
		if (!phone.matches("1(33|49|53|73|77|80|81|89|91|99)\\d{8}|170[0-2]\\d{7}"))
			throw new Fail(403, "非电信号码无法登录");
		// The code is only kept in memory, written to the system properties and printed to
		// standard output, and no text message is sent to the phone, unlike the real login
		// service, which delivers the code by SMS.
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.setProperty("stubserver.sms." + phone, code);
		System.out.println("[stub-server] SMS code for " + phone + ": " + code);
		return ok("发送成功");
	}

	private JsonObject login(Req r) {
		String phone = str(s(r.p, "phoneNum"), "").trim(), code = str(s(r.p, "smsCode"), "").trim();
		if (code.isEmpty() || !code.equals(codes.get(phone)))
			throw new Fail(403, "验证码错误");
		codes.remove(phone);
		System.clearProperty("stubserver.sms." + phone); // a used code is not read back as the next one
		JsonObject u = users.values().stream().filter(x -> phone.equals(s(x, "phoneNumber"))).findFirst().orElse(null);
		if (u == null) {
			int uid = nextUid++;
			u = obj("uid", uid, "userType", 1, "phoneNumber", phone, "integral", "0", "headPortrait", "/img/avatar" + uid + ".png",
					"nickName", phone.substring(0, 3) + "****" + phone.substring(7), "unitName", "", "fullName", "", "departMent", "");
			users.put(uid, u);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		long end = System.currentTimeMillis() + TOKEN_LIFE;
		tokens.put(token, i(u, "uid", 0));
		tokenEnds.put(token, end);
		return obj("token", token, "tokenDate", format(new Date(end)), "uid", i(u, "uid", 0));
	}

	private long upload(Req r) throws IOException {
		if (r.file == null || r.file.length == 0)
			throw new Fail(400, "没有收到图片 (headPic)");
		int w = 0, h = 0;
		java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(r.file));
		if (img != null) {
			w = img.getWidth();
			h = img.getHeight();
		}
		long aid = nextId++;
		uploads.put(aid, r.file);
		attachments.put(aid, obj("aid", aid, "attPath", "/upload/" + aid + ".jpg", "fileName", str(r.fileName, aid + ".jpg"), "imgWidth", w,
				"imgHeight", h, "relationId", 0, "uploadDate", now(), "_owner", r.uid));
		return aid;
	}

	private JsonObject publish(Req r, String kind, String channelsKey) {
		String text = s(r.p, "content");
		int ch = i(r.p, "channelId", 0);
		if (empty(text) || text.trim().isEmpty())
			throw new Fail(400, "说点什么吧!");
		JsonObject channel = channel(channelsKey, ch);
		if (channel == null || b(channel, "_all"))
			throw new Fail(400, "不能发布到这个频道: " + ch);
		long cPid = nextId++;
		JsonArray attas = new JsonArray();
		for (String id : str(s(r.p, "attaIds"), "").split(",")) {
			if (id.trim().isEmpty())
				continue;
			JsonObject a = attachments.get(Long.parseLong(id.trim()));
			if (a == null || i(a, "_owner", 0) != r.uid)
				throw new Fail(400, "图片不存在: " + id);
			a.addProperty("relationId", cPid);
			attas.add(l(a, "aid", 0));
		}
		JsonObject it = obj("cPid", cPid, "_kind", kind, "_channel", ch, "title", text.trim(), "content", text.trim(), "pubDate", now(),
				"publishers", r.uid, "views", 0, "_attas", attas);
		if (kind.equals("exchange")) {
			it.addProperty("tranStatus", 0);
			it.addProperty("contactTel", str(s(r.p, "ContactTel"), ""));
		}
		items.put(cPid, it);
		return obj("result", "1", "message", "发布成功", "cPid", cPid);
	}

	private JsonObject delete(Req r, String kind) {
		JsonObject it = item(l(r.p, "cPid", 0));
		if (!kind(it, kind) || i(it, "publishers", 0) != r.uid)
			throw new Fail(403, "只能删除自己发布的内容");
		items.remove(l(it, "cPid", 0));
		comments.removeIf(c -> l(c, "cPid", 0) == l(it, "cPid", 0));
		return ok("删除成功");
	}

	private JsonObject details(Req r, String kind) {
		JsonObject it = item(l(r.p, "id", 0));
		if (!kind(it, kind))
			throw new Fail(404, "内容不存在");
		markRead(it, r.uid);
		return post(it, r.uid, true);
	}

	private JsonObject envelope(Req r, String kind) {
		JsonObject out = page(list(it -> kind(it, kind)), r, it -> news(it, r.uid));
		out.addProperty("errno", 0);
		out.addProperty("errmsg", "成功");
		return out;
	}

	// ------------------------------------------------------------------ rendering

	private JsonObject news(JsonObject it, int uid) {
		JsonObject o = pub(it);
		long id = l(it, "cPid", 0);
		o.remove("content");
		o.addProperty("CollectTotal", favCount(id));
		o.addProperty("PraiseTotal", praiseCount(id));
		o.addProperty("reViewCount", commentCount(id));
		o.addProperty("myCollect", mine(uid, id, true));
		o.addProperty("myPraise", mine(uid, id, false));
		if (!o.has("viewPath"))
			o.addProperty("viewPath", "/page/article/" + id + ".html");
		if (!o.has("downLoadPath"))
			o.addProperty("downLoadPath", "/img/news" + id + ".png");
		if (kind(it, "video")) {
			if (!o.has("videothumb"))
				o.addProperty("videothumb", "/img/video" + id + ".png");
			if (!o.has("videourl"))
				o.addProperty("videourl", "/video/" + id + ".mp4");
		}
		Long fav = favourites.getOrDefault(uid, new LinkedHashMap<>()).get(id);
		if (fav != null)
			o.addProperty("favoriteTime", fav);
		return o;
	}

	private JsonObject post(JsonObject it, int uid, boolean detail) {
		JsonObject o = pub(it);
		long id = l(it, "cPid", 0);
		JsonObject author = users.get(i(it, "publishers", 0));
		o.addProperty("headPortrait", author == null ? null : s(author, "headPortrait"));
		o.addProperty("fullName", author == null ? "" : s(author, "fullName"));
		o.addProperty("pubUserName", author == null ? "" : name(author));
		JsonObject ch = channel(kind(it, "exchange") ? "exchangeChannels" : "yuleChannels", chan(it));
		o.addProperty("contentInChannel", ch == null ? "" : s(ch, "channelName"));
		o.addProperty("CollectTotal", favCount(id));
		o.addProperty("praiseCount", praiseCount(id));
		o.addProperty("PraiseTotal", praiseCount(id));
		o.addProperty("reViewCount", commentCount(id));
		o.addProperty("myCollect", mine(uid, id, true));
		o.addProperty("myPraise", mine(uid, id, false));
		JsonArray attas = new JsonArray();
		for (JsonElement a : arr(it, "_attas"))
			if (attachments.containsKey(a.getAsLong()))
				attas.add(pub(attachments.get(a.getAsLong())));
		o.add("attaList", attas);
		if (detail) {
			JsonArray ps = new JsonArray();
			for (Map.Entry<Integer, String> p : praises.getOrDefault(id, new HashMap<>()).entrySet()) {
				JsonObject u = users.get(p.getKey());
				ps.add(obj("cid", p.getKey(), "cPid", id, "sort", ps.size() + 1, "commentDate", p.getValue(), "UserName", name(u), "rContent", "",
						"headPortrait", u == null ? null : s(u, "headPortrait")));
			}
			o.add("praiseList", ps);
			JsonArray cs = new JsonArray();
			for (JsonObject c : sortedComments(c -> l(c, "cPid", 0) == id))
				cs.add(commentJson(c, uid, false, 0));
			o.add("reViewList", cs);
		}
		return o;
	}

	private JsonObject magazinePage(JsonObject page, int uid) {
		long id = l(page, "cPid", 0);
		JsonObject o = pub(page);
		o.remove("content");
		o.addProperty("viewUrl", "/page/magazine/" + id + ".html");
		o.addProperty("CollectTotal", favCount(id));
		o.addProperty("reViewCount", commentCount(id));
		o.addProperty("praiseCount", praiseCount(id));
		o.addProperty("myCollect", mine(uid, id, true));
		o.addProperty("myPraise", mine(uid, id, false));
		return o;
	}

	/** Any item in the shape its list is read in: posts as BBSArticle, the rest as NewsArticle. */
	private JsonObject render(JsonObject it, int uid) {
		if (kind(it, "entert", "exchange"))
			return post(it, uid, false);
		if (kind(it, "magazine")) {
			JsonObject m = magazine(i(it, "_mgid", 0));
			JsonObject o = news(it, uid);
			o.addProperty("viewPath", "/page/magazine/" + l(it, "cPid", 0) + ".html");
			o.addProperty("downLoadPath", s(m, "frontCover"));
			o.addProperty("subTitle", s(m, "magazineTitle"));
			return o;
		}
		return news(it, uid);
	}

	private JsonObject commentJson(JsonObject c, int uid, boolean withContent, int depth) {
		JsonObject o = pub(c);
		o.remove("parentRid");
		JsonObject u = users.get(i(c, "commentBy", 0));
		o.addProperty("rType", 1);
		o.addProperty("sort", 0);
		o.addProperty("UserName", name(u));
		o.addProperty("unitName", u == null ? "" : s(u, "unitName"));
		o.addProperty("headPortrait", u == null ? null : s(u, "headPortrait"));
		JsonObject parent = comment(l(c, "parentRid", 0));
		if (parent != null && depth < 8)
			o.add("parentReview", commentJson(parent, uid, withContent, depth + 1));
		JsonObject it = items.get(l(c, "cPid", 0));
		if (withContent && it != null)
			o.add("content", render(it, uid));
		return o;
	}

	private JsonObject carousel(List<JsonObject> list, int uid) {
		JsonArray rows = new JsonArray();
		for (JsonObject it : list)
			rows.add(news(it, uid));
		return obj("rows", rows, "tipCount", rows.size());
	}

	private JsonArray channels(JsonArray seeded, int uid) {
		JsonArray out = new JsonArray();
		for (JsonElement e : seeded) {
			JsonObject c = pub(e.getAsJsonObject());
			if (!c.has("channelPicUrl"))
				c.addProperty("channelPicUrl", "/img/channel" + s(c, "cid") + ".png");
			if (c.has("children"))
				c.add("children", channels(arr(c, "children"), uid));
			else {
				// "_kinds": unread items of those kinds; otherwise unread items of this channel ("_kind", default line).
				int cid = i(c, "cid", 0);
				String kinds = s(e.getAsJsonObject(), "_kinds"), kind = str(s(e.getAsJsonObject(), "_kind"), "line");
				c.addProperty("unReadTotal", list(it -> (kinds != null ? kind(it, kinds.split(",")) : kind(it, kind) && chan(it) == cid) && !read(it, uid)).size());
			}
			out.add(c);
		}
		return out;
	}

	private JsonArray subscribeList(int uid, boolean onlyMine) {
		Set<Integer> mine = subscribed(uid);
		JsonArray out = new JsonArray();
		for (JsonElement e : arr(seed, "subscribeChannels")) {
			JsonObject c = pub(e.getAsJsonObject());
			boolean on = mine.contains(i(c, "cid", 0));
			if (onlyMine && !on)
				continue;
			// The fixed channel is not offered for choosing: the app pins it to the front itself.
			if (!onlyMine && i(c, "cid", 0) == i(seed, "fixedSubscription", 0))
				continue;
			if (!c.has("channelPicUrl"))
				c.addProperty("channelPicUrl", "/img/channel" + s(c, "cid") + ".png");
			c.addProperty("subscribed", on);
			out.add(c);
		}
		return out;
	}

	private JsonObject rank(JsonObject u, int place) {
		return obj("fullName", s(u, "fullName"), "sort", place, "unit", s(u, "unitName"), "lastPoints", i(u, "integral", 0), "raking", place,
				"headPortrait", s(u, "headPortrait"));
	}

	private <T> JsonObject page(List<T> all, Req r, Function<T, JsonElement> render) {
		int ps = i(r.p, "ps", pageSize), pageNum = Math.max(1, i(r.p, "pageNum", 1));
		if (ps <= 0)
			ps = pageSize;
		JsonArray rows = new JsonArray();
		for (int k = (pageNum - 1) * ps; k < Math.min(all.size(), pageNum * ps); k++)
			rows.add(render.apply(all.get(k)));
		return obj("total", (all.size() + ps - 1) / ps, "recordCount", all.size(), "rows", rows);
	}

	// ------------------------------------------------------------------ pages, pictures, videos

	private Object files(Req r) throws IOException {
		String p = r.path;
		if (p.startsWith("/img/"))
			return new Raw("image/png", png(p));
		if (p.startsWith("/upload/")) {
			byte[] b = uploads.get(num(p));
			if (b == null)
				return null;
			return new Raw(b.length > 3 && b[1] == 'P' && b[2] == 'N' ? "image/png" : "image/jpeg", b);
		}
		if (p.startsWith("/video/"))
			return new Raw("video/mp4", mp4());
		if (p.startsWith("/download/"))
			return new Raw("application/vnd.android.package-archive", apk());
		if (p.startsWith("/page/article/") || p.startsWith("/page/magazine/")) {
			JsonObject it = items.get(num(p));
			if (it == null)
				return null;
			Integer uid = r.token == null ? null : tokens.get(r.token);
			markRead(it, uid == null ? 0 : uid);
			JsonObject m = kind(it, "magazine") ? magazine(i(it, "_mgid", 0)) : null;
			String thumb = m != null ? s(m, "frontCover") : str(s(it, "downLoadPath"), "/img/news" + s(it, "cPid") + ".png");
			String body = "<p class=\"meta\">" + esc(m != null ? s(m, "magazineTitle") : str(s(it, "unitName"), "") + " " + str(s(it, "pubUser"), ""))
					+ " " + esc(str(s(it, "pubDate"), "")) + "</p><img src=\"" + esc(thumb.startsWith("/") ? r.base + thumb : thumb) + "\" style=\"width:100%\"/>"
					+ "<p>" + esc(str(s(it, "subTitle"), "")) + "</p><p>" + esc(str(s(it, "content"), str(s(it, "title"), ""))) + "</p>"
					+ "<p class=\"stat\">阅读 " + i(it, "views", 0) + " · 赞 " + praiseCount(num(p)) + " · 评论 " + commentCount(num(p)) + "</p>";
			return html(str(s(it, "title"), ""), body);
		}
		return null;
	}

	private static Raw html(String title, String body) {
		return new Raw("text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** A 16x16 PNG of one colour, picked from the picture's name. */
	private static byte[] png(String name) throws IOException {
		int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < 16; y++) {
				z.write(0);
				for (int x = 0; x < 16; x++)
					z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
		crc.update(data);
		out.write(int32(data.length));
		out.write(type.getBytes(StandardCharsets.ISO_8859_1));
		out.write(data);
		out.write(int32((int) crc.getValue()));
	}

	/** An MP4 container (ftyp + moov/mvhd) of a 10 second clip without tracks. */
	private static byte[] mp4() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(int32(24));
		out.write("ftypisom".getBytes(StandardCharsets.ISO_8859_1));
		out.write(int32(0x200));
		out.write("isommp41".getBytes(StandardCharsets.ISO_8859_1));
		out.write(int32(116));
		out.write("moov".getBytes(StandardCharsets.ISO_8859_1));
		out.write(int32(108));
		out.write("mvhd".getBytes(StandardCharsets.ISO_8859_1));
		byte[] mvhd = new byte[100];
		System.arraycopy(int32(1000), 0, mvhd, 12, 4);
		System.arraycopy(int32(10000), 0, mvhd, 16, 4);
		System.arraycopy(int32(0x10000), 0, mvhd, 20, 4);
		mvhd[24] = 1;
		int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
		for (int k = 0; k < 9; k++)
			System.arraycopy(int32(matrix[k]), 0, mvhd, 36 + 4 * k, 4);
		System.arraycopy(int32(1), 0, mvhd, 96, 4);
		out.write(mvhd);
		return out.toByteArray();
	}

	private byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			// What is downloaded is a zip holding one text entry, not an installable Android
			// package like the one the real update link delivers, though it is sent with the
			// package content type.
			z.putNextEntry(new ZipEntry("README.txt"));
			z.write(("placeholder package " + s(seed.getAsJsonObject("update"), "versionName")).getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	private static byte[] int32(int v) {
		return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
	}

	// ------------------------------------------------------------------ data helpers

	private List<JsonObject> list(Predicate<JsonObject> p) {
		return items.values().stream().filter(p).sorted(Comparator.comparing((JsonObject it) -> str(s(it, "pubDate"), ""))
				.thenComparingLong(it -> l(it, "cPid", 0)).reversed()).collect(Collectors.toList());
	}

	private List<JsonObject> sortedComments(Predicate<JsonObject> p) {
		return comments.stream().filter(p).sorted(Comparator.comparingLong((JsonObject c) -> l(c, "rid", 0)).reversed()).collect(Collectors.toList());
	}

	private List<JsonObject> messages(int uid, int cid) {
		return sortedComments(c -> {
			JsonObject it = items.get(l(c, "cPid", 0));
			JsonObject parent = comment(l(c, "parentRid", 0));
			boolean toMe = parent != null ? i(parent, "commentBy", 0) == uid : kind(it, "entert", "exchange") && i(it, "publishers", 0) == uid;
			return it != null && i(c, "commentBy", 0) != uid && toMe && category(it) == cid;
		});
	}

	private List<JsonObject> favouriteItems(int uid, int cid) {
		List<Long> ids = new ArrayList<>(favourites.getOrDefault(uid, new LinkedHashMap<>()).keySet());
		List<JsonObject> out = new ArrayList<>();
		for (int k = ids.size() - 1; k >= 0; k--) {
			JsonObject it = items.get(ids.get(k));
			if (it != null && category(it) == cid)
				out.add(it);
		}
		return out;
	}

	private List<Map.Entry<String, Integer>> pressCounts(Function<JsonObject, String> key) {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (JsonObject it : list(it -> kind(it, "today", "line", "notice", "law", "history", "thematic", "party")))
			if (!empty(key.apply(it)))
				counts.merge(key.apply(it), 1, Integer::sum);
		return counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).collect(Collectors.toList());
	}

	private static int category(JsonObject it) {
		switch (str(s(it, "_kind"), "")) {
			case "line": return 2;
			case "magazine": return 3;
			case "notice": case "law": case "history": return 4;
			case "entert": return 5;
			case "exchange": return 6;
			case "thematic": return 7;
			default: return 1;
		}
	}

	private JsonObject item(long cPid) {
		JsonObject it = items.get(cPid);
		if (it == null)
			throw new Fail(404, "内容不存在: " + cPid);
		return it;
	}

	private JsonObject user(int uid) {
		JsonObject u = users.get(uid);
		if (u == null)
			throw new Fail(401, "用户不存在");
		return u;
	}

	private JsonObject comment(long rid) {
		return rid <= 0 ? null : comments.stream().filter(c -> l(c, "rid", 0) == rid).findFirst().orElse(null);
	}

	private JsonObject magazine(int mgid) {
		return magazines.stream().filter(m -> i(m, "mgid", 0) == mgid).findFirst().orElse(new JsonObject());
	}

	private JsonObject channel(String key, int cid) {
		for (JsonElement e : arr(seed, key))
			if (i(e.getAsJsonObject(), "cid", 0) == cid)
				return e.getAsJsonObject();
		return null;
	}

	private Set<Integer> subscribed(int uid) {
		return subscriptions.computeIfAbsent(uid, k -> {
			Set<Integer> s = new LinkedHashSet<>();
			for (JsonElement e : arr(seed, "defaultSubscriptions"))
				s.add(e.getAsInt());
			return s;
		});
	}

	private void markRead(JsonObject it, int uid) {
		it.addProperty("views", i(it, "views", 0) + 1);
		if (uid > 0)
			reads.computeIfAbsent(l(it, "cPid", 0), k -> new HashSet<>()).add(uid);
	}

	private boolean read(JsonObject it, int uid) {
		return i(it, "publishers", 0) == uid || reads.getOrDefault(l(it, "cPid", 0), new HashSet<>()).contains(uid);
	}

	private int favCount(long id) {
		return (int) favourites.values().stream().filter(f -> f.containsKey(id)).count();
	}

	private int praiseCount(long id) {
		return praises.getOrDefault(id, new HashMap<>()).size();
	}

	private int commentCount(long id) {
		return (int) comments.stream().filter(c -> l(c, "cPid", 0) == id).count();
	}

	private int mine(int uid, long id, boolean favourite) {
		boolean on = favourite ? favourites.getOrDefault(uid, new LinkedHashMap<>()).containsKey(id) : praises.getOrDefault(id, new HashMap<>()).containsKey(uid);
		return on ? 1 : 0;
	}

	private static boolean kind(JsonObject it, String... kinds) {
		return it != null && Arrays.asList(kinds).contains(s(it, "_kind"));
	}

	private static int chan(JsonObject it) {
		return i(it, "_channel", 0);
	}

	private static String name(JsonObject u) {
		return u == null ? "" : !empty(s(u, "nickName")) ? s(u, "nickName") : str(s(u, "fullName"), "");
	}

	/** A copy without the server's own keys (those starting with "_"). */
	private static JsonObject pub(JsonObject o) {
		JsonObject c = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (!e.getKey().startsWith("_"))
				c.add(e.getKey(), e.getValue().deepCopy());
		return c;
	}

	private static JsonArray pubAll(JsonArray a) {
		JsonArray out = new JsonArray();
		for (JsonElement e : a)
			out.add(pub(e.getAsJsonObject()));
		return out;
	}

	private static JsonObject ok(String message) {
		return obj("result", "1", "message", message);
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) {
			Object v = kv[k + 1];
			String key = (String) kv[k];
			if (v instanceof JsonElement)
				o.add(key, (JsonElement) v);
			else if (v instanceof Number)
				o.addProperty(key, (Number) v);
			else if (v instanceof Boolean)
				o.addProperty(key, (Boolean) v);
			else
				o.addProperty(key, v == null ? null : v.toString());
		}
		return o;
	}

	/** The row of the seed's area table whose address range holds this IPv4 address, or null. */
	private JsonObject ipArea(String ip) {
		long at = ipNumber(ip);
		for (JsonElement e : arr(seed, "ipAreas")) {
			JsonObject area = e.getAsJsonObject();
			if (at >= 0 && ipNumber(s(area, "from")) <= at && at <= ipNumber(s(area, "to")))
				return area;
		}
		return null;
	}

	/** A dotted IPv4 address as a number, or -1 for anything else. */
	private static long ipNumber(String ip) {
		String[] parts = str(ip, "").split("\\.");
		long n = 0;
		for (String part : parts) {
			if (parts.length != 4 || !part.matches("\\d{1,3}") || Integer.parseInt(part) > 255)
				return -1;
			n = n * 256 + Integer.parseInt(part);
		}
		return n;
	}

	private static JsonArray arr(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	private static int i(JsonObject o, String k, int def) {
		return (int) l(o, k, def);
	}

	private static long l(JsonObject o, String k, long def) {
		try {
			String v = s(o, k);
			return v == null ? def : (long) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static boolean b(JsonObject o, String k) {
		return "true".equals(s(o, k));
	}

	private static long num(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\..*", "");
		return name.matches("\\d+") ? Long.parseLong(name) : -1;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String str(String s, String def) {
		return s == null ? def : s;
	}

	private static String now() {
		return format(new Date());
	}

	private static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(d);
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
