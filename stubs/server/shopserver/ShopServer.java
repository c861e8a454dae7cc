// Stand-in for the shop's HTTP API (the real server can't be had here): com.sun.net.httpserver on
// the address stubs/hosts gives the app's hosts (127.0.0.1), port 80 as the app's URLs carry none, and the
// same over HTTPS on port 443 for the API's https URLs. Its certificate, stubs/server/shopserver.p12 (password
// "shopserver"), is self-signed for the hosts in stubs/hosts; the JVM that runs the app trusts it as its
// trust store (pom.xml), as a test device would have the test CA installed.
// Serves /api/<Module>/<action> and the BASE calls ?m=api&c=<module>&a=<action> (form posts, multipart
// posts and gets), uploaded files under /uploads/, the apk under /download/ and a plain HTML page for
// any other path. Each module is a class of this package (User, Shop, ...) with one method per action.
package shopserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopServer {
	public static final int PORT = Integer.getInteger("shopserver.port", 80);
	public static final int TLS_PORT = Integer.getInteger("shopserver.tlsport", 443);
	public static final String HOST = System.getProperty("shopserver.host", "wx.shop.example");
	private static final char[] PASSWORD = "shopserver".toCharArray();
	public static State state;
	/** The scheme (http or https) of the last request for each path. */
	public static final Map<String, String> schemes = new ConcurrentHashMap<>();
	private static HttpServer server;

	private ShopServer() {
	}

	/** Starts the server once for this class loader and returns its state. */
	public static synchronized State ensureStarted() throws IOException {
		if (server == null) {
			state = State.load(System.getProperty("shopserver.seed", "stubs/server/seed.json"));
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 50);
			HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), TLS_PORT), 50);
			tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			for (HttpServer s : new HttpServer[] {server, tls}) {
				s.createContext("/", ShopServer::serve);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "shopserver");
					t.setDaemon(true);
					return t;
				}));
				s.start();
				System.out.println("[server] stand-in API on " + s.getAddress());
			}
		}
		return state;
	}

	private static SSLContext sslContext() throws IOException {
		try (FileInputStream in = new FileInputStream(System.getProperty("shopserver.keystore", "stubs/server/shopserver.p12"))) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, PASSWORD);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASSWORD);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		ensureStarted();
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			schemes.put(path, ex instanceof HttpsExchange ? "https" : "http");
			Req r = new Req(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
					readAll(ex.getRequestBody()));
			String[] p = path.split("/");
			String module = null, action = null;
			if (p.length == 4 && p[1].equals("api")) {
				module = p[2];
				action = p[3];
			} else if ("api".equals(r.params.get("m"))) {
				module = r.params.get("c");
				action = r.params.get("a");
			}
			if (module != null) {
				String json = new Gson().toJson(call(module, action, r));
				System.out.println("[server] " + module + "/" + action + " " + r.params.keySet() + " -> "
						+ (json.length() > 160 ? json.substring(0, 160) + "..." : json));
				send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/uploads/") && state.files.containsKey(path)) {
				send(ex, 200, path.endsWith(".mp3") || path.endsWith(".amr") ? "audio/mpeg" : "image/jpeg",
						state.files.get(path));
			} else if (path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", ("stand-in apk " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				String html = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h3>"
						+ path + "</h3><p>" + r.params + "</p></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Runs one action: a public method (Req) of the module's class, its result the reply's data. */
	static Map<String, Object> call(String module, String action, Req r) {
		Map<String, Object> reply = new LinkedHashMap<>();
		try {
			Class<?> c = Class.forName("shopserver." + Character.toUpperCase(module.charAt(0)) + module.substring(1));
			Method m = c.getMethod(action, Req.class);
			Object data;
			synchronized (state) {
				data = m.invoke(null, r);
			}
			reply.put("status", 200);
			reply.put("msg", "成功");
			if (data instanceof Top) {
				reply.putAll((Top) data);
			} else {
				reply.put("data", data == null ? new HashMap<>() : data);
			}
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
			reply.put("status", 404);
			reply.put("msg", "没有这个接口: " + module + "/" + action);
		} catch (InvocationTargetException e) {
			if (!(e.getCause() instanceof Fail)) {
				throw new RuntimeException(e.getCause());
			}
			Fail f = (Fail) e.getCause();
			reply.put("status", f.status);
			reply.put("msg", f.getMessage());
			reply.put("data", f.data == null ? new HashMap<>() : f.data);
		}
		return reply;
	}

	/** An action's reply whose keys stand beside status and msg (data, now_page, total_page, ...). */
	public static class Top extends LinkedHashMap<String, Object> {
		public Top with(String key, Object value) {
			put(key, value);
			return this;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
