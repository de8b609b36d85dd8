/*
 * Stand-in for the app's backend (api.example, client.travel.example and the img.*.example
 * image hosts), written from the app's callers in http/ and controller/TravelApiSender: an
 * in-memory HTTP server on loopback that the app reaches as an HTTP proxy. https requests reach
 * the same handler through a CONNECT proxy and a TLS server with a self-signed certificate for the
 * API hosts, which the JVM's default TLS socket factory is made to trust (and nothing else).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendServer {
	static final String COOKIE = "xzijia";
	private static final char[] STORE_PASSWORD = "backend".toCharArray();
	private static HttpServer server;
	private static HttpsServer tlsServer;
	private static ServerSocket tunnel;
	private static SSLContext tls;
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private static final Map<String, String> lastJson = new HashMap<String, String>();
	private static final Map<String, Boolean> lastTls = new HashMap<String, Boolean>();
	private static int imageSeq;

	/** One request: the "json" field (an empty object when absent), the session user and the upload. */
	static final class Req {
		String path;
		JSONObject json = new JSONObject();
		int uid;
		String token;
		byte[] file;
		String setCookie;

		JSONObject sub(String key) {
			JSONObject o = json.getJSONObject(key);
			return o == null ? new JSONObject() : o;
		}
	}

	/**
	 * Starts the servers once and points http.proxyHost/http.proxyPort at the HTTP one and
	 * https.proxyHost/https.proxyPort at the CONNECT proxy; returns the HTTP port.
	 */
	public static synchronized int start() {
		if (server == null) {
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			});
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls = tlsContext()));
				tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			for (HttpServer s : new HttpServer[] { server, tlsServer }) {
				s.createContext("/", BackendServer::serve);
				s.setExecutor(pool);
				// started from a daemon thread, so the dispatcher thread is a daemon too and a test JVM can end
				Thread starter = new Thread(s::start);
				starter.setDaemon(true);
				starter.start();
				try {
					starter.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			pool.execute(() -> {
				while (true) {
					try {
						Socket client = tunnel.accept();
						pool.execute(() -> connect(client));
					} catch (IOException e) {
						return;
					}
				}
			});
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		return port;
	}

	/**
	 * The TLS server's context: a key pair for api.example and client.travel.example, made once per
	 * JVM with the JDK's keytool; it trusts that certificate only.
	 */
	private static SSLContext tlsContext() throws Exception {
		String store = System.getProperty("backend.keystore");
		if (store == null) {
			File dir = Files.createTempDirectory("backend-tls").toFile();
			dir.deleteOnExit();
			File file = new File(dir, "backend.p12");
			file.deleteOnExit();
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-keyalg", "EC", "-alias", "backend", "-dname", "CN=api.example", "-validity", "3650",
					"-ext", "SAN=dns:api.example,dns:client.travel.example", "-storetype", "PKCS12",
					"-keystore", file.getPath(), "-storepass", new String(STORE_PASSWORD))
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (p.waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
			store = file.getPath();
			System.setProperty("backend.keystore", store);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, STORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASSWORD);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ctx;
	}

	/** One CONNECT request to the proxy: answers it and pipes the tunnel to the TLS server. */
	private static void connect(Socket client) {
		try (Socket c = client; Socket s = new Socket("127.0.0.1", tlsServer.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			StringBuilder head = new StringBuilder();
			while (!head.toString().endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				head.append((char) b);
			}
			if (!head.toString().startsWith("CONNECT ")) {
				return;
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			Thread up = new Thread(() -> pipe(in, s));
			up.setDaemon(true);
			up.start();
			pipe(s.getInputStream(), c);
		} catch (IOException e) {
			// the tunnel ends with either side
		}
	}

	private static void pipe(InputStream in, Socket to) {
		try {
			in.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed
		}
	}

	/** Empties all state: accounts, sessions, trips, messages, images. */
	public static synchronized void reset() {
		images.clear();
		lastJson.clear();
		lastTls.clear();
		imageSeq = 0;
		Accounts.reset();
		Trips.reset();
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println("backend stand-in listening on 127.0.0.1:" + start() + ", https CONNECT proxy on 127.0.0.1:"
				+ System.getProperty("https.proxyPort"));
		Thread.currentThread().join();
	}

	/** The last "json" field received on a path such as "user/login" (null if none). */
	public static synchronized String lastJson(String path) {
		return lastJson.get(path);
	}

	/** Whether the last request on a path such as "user/login" came over TLS. */
	public static synchronized boolean overTls(String path) {
		return Boolean.TRUE.equals(lastTls.get(path));
	}

	/** Creates an account directly (password may be null); returns its uid. */
	public static synchronized int addUser(String mobile, String password, String nickname) {
		return Accounts.create(mobile, password, nickname).getIntValue("uid");
	}

	/** Sets an account's state as the operators would: 0 normal, else the code its login and profile get (6-9). */
	public static synchronized void setAccountState(String mobile, int state) {
		Accounts.byMobile(mobile).put("state", state);
	}

	/** The uids that sent an SMS invitation to this mobile, oldest first. */
	public static synchronized List<Integer> invitations(String mobile) {
		List<Integer> from = new ArrayList<Integer>();
		for (Object[] i : Accounts.invitations) {
			if (i[1].equals(mobile)) {
				from.add((Integer) i[0]);
			}
		}
		return from;
	}

	/** The uid of the account with this mobile, or 0. */
	public static synchronized int userId(String mobile) {
		JSONObject u = Accounts.byMobile(mobile);
		return u == null ? 0 : u.getIntValue("uid");
	}

	/** The stored bytes of an uploaded image key, or null. */
	public static synchronized byte[] image(String key) {
		return images.get(key);
	}

	/** One 1-based page of a list (limit 0 means 20). */
	static <T> List<T> page(List<T> all, int page, int limit) {
		limit = limit <= 0 ? 20 : limit;
		return slice(all, (Math.max(page, 1) - 1) * limit, limit);
	}

	static <T> List<T> slice(List<T> all, int offset, int limit) {
		int from = Math.min(all.size(), Math.max(offset, 0));
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + (limit <= 0 ? 20 : limit))));
	}

	/** Wall-clock time through Date: under Robolectric, System.currentTimeMillis() here is its fake clock. */
	static long millis() {
		return new Date().getTime();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static JSONObject ok(Object data) {
		JSONObject o = new JSONObject();
		o.put("code", 0);
		o.put("msg", "ok");
		o.put("data", data);
		return o;
	}

	static JSONObject err(int code, String msg) {
		JSONObject o = new JSONObject();
		o.put("code", code);
		o.put("msg", msg);
		return o;
	}

	/** Stores an upload under a new key "kind/n.ext" (the app appends the key to an image host). */
	static String storeImage(String kind, byte[] data) {
		String ext = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' ? "png"
				: data.length > 3 && data[0] == 'G' && data[1] == 'I' ? "gif" : "jpg";
		String key = kind + "/" + (++imageSeq) + "." + ext;
		images.put(key, data);
		return key;
	}

	static void dropImage(String key) {
		if (key != null) {
			images.remove(key);
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		// AppTestBase.offline() points http.proxyPort away to take the backend off the net: https goes with it
		if (ex instanceof HttpsExchange && !String.valueOf(server.getAddress().getPort()).equals(System.getProperty("http.proxyPort"))) {
			throw new IOException("backend offline"); // drops the connection unanswered
		}
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			String path = uri.getPath().replaceFirst("^/+", "");
			if (host.startsWith("img.") && host.endsWith(".example")) {
				byte[] b;
				synchronized (BackendServer.class) {
					b = images.get(path);
				}
				if (b == null) {
					send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg", b);
				}
				return;
			}
			Req r = read(ex, path);
			JSONObject reply;
			synchronized (BackendServer.class) {
				lastJson.put(path, r.json.toJSONString());
				lastTls.put(path, ex instanceof HttpsExchange);
				Accounts.session(r, ex.getRequestHeaders().getFirst("Cookie"));
				reply = host.equals("api.example") ? Trips.handle(r) : null;
				if (reply == null && (host.equals("api.example") || host.equals("client.travel.example"))) {
					reply = Accounts.handle(host.equals("api.example"), r);
				}
			}
			if (reply == null) {
				send(ex, 404, "text/plain", ("no endpoint " + host + "/" + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (r.setCookie != null) {
				ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
			}
			send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** The session cookie: parent domain .example so the client sends it to both API hosts. */
	static String cookie(String value, long lifeMs) {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return COOKIE + "=" + value + "; Expires=" + f.format(new Date(millis() + lifeMs))
				+ "; Domain=.example; Path=/";
	}

	/** Reads the url-encoded or multipart body into a Req. */
	private static Req read(HttpExchange ex, String path) throws IOException {
		Req r = new Req();
		r.path = path;
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		byte[] body = buf.toByteArray();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> fields = new HashMap<String, String>();
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			String boundary = type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				int next = indexOf(body, delim, start);
				if (next < 0) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd > 0 && headEnd < next) {
					String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
					String name = head.replaceFirst("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
					int end = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4;
					byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
					if (head.toLowerCase(Locale.ROOT).contains("filename=")) {
						r.file = data;
					} else {
						fields.put(name, new String(data, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		} else {
			for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String json = fields.get("json");
		if (json != null && json.trim().startsWith("{")) {
			r.json = JSON.parseObject(json);
		}
		return r;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
