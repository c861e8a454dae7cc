// Stand-in API server: one request's parameters (query, url-encoded or multipart body) and files.
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {
	public final Map<String, String> params = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();

	Req(String query, String type, byte[] body) {
		form(query);
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(ShopServer.decode(pair.substring(0, eq)), ShopServer.decode(pair.substring(eq + 1)));
			}
		}
	}

	private void multipart(byte[] body, String boundary) {
		// ISO-8859-1 keeps one char per byte, so offsets in the string are offsets in the body.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			int n = headers.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				files.put(name, bytes);
			} else {
				params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	/** The parameter, or "" when it was not sent. */
	public String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** The parameter; a Fail with the status and msg when it is empty. */
	public String need(String name, int status, String msg) {
		String v = get(name).trim();
		if (v.isEmpty()) {
			throw new Fail(status, msg);
		}
		return v;
	}

	/** The user whose live token was sent, else 205 as the app expects for a dead token. */
	public Map<String, Object> user() {
		Map<String, Object> u = ShopServer.state.find("users", "token", get("token"));
		if (u == null || get("token").isEmpty()) {
			throw new Fail(205, "登录已失效，请重新登录");
		}
		return u;
	}

	/** The shop named by shop_id, for a user with a live token. */
	public Map<String, Object> shop() {
		user();
		Map<String, Object> s = ShopServer.state.find("shops", "shop_id", get("shop_id"));
		if (s == null) {
			throw new Fail(201, "店铺不存在");
		}
		return s;
	}
}
