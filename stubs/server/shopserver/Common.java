// Stand-in API server: common/* — the app version, feedback and uploads (kept and served back by URL).
package shopserver;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Common {
	/** The version the stand-in offers; the start and tests may set another with -Dshopserver.version. */
	public static String version = System.getProperty("shopserver.version", "1.0");

	private Common() {
	}

	public static Object appVersion(Req r) {
		return Map.of("version", version);
	}

	public static Object feedback(Req r) {
		r.need("content", 201, "反馈内容不能为空");
		r.need("email", 203, "邮箱不能为空");
		ShopServer.state.table("feedback").add(new LinkedHashMap<>(r.params));
		return null;
	}

	public static Object upload_image_string(Req r) {
		String img = r.need("imageString", 201, "图片不能为空");
		String url = ShopServer.state.store(Base64.getMimeDecoder().decode(img.substring(img.indexOf(',') + 1)), "jpg");
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("medium", url);
		data.put("url", url);
		data.put("original", url);
		return data;
	}

	/** A voice message recorded by the chat (multipart "uploadfile"), served back as .mp3. */
	public static Object upload_audio_files(Req r) {
		byte[] f = r.files.get("uploadfile");
		if (f == null) {
			throw new Fail(201, "文件不能为空");
		}
		return Map.of("audio", ShopServer.state.store(f, "mp3"));
	}
}
