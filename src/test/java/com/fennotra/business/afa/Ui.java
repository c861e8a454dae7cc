package com.fennotra.business.afa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotra.business.afa.base.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.State;

/** Helpers shared by the tests and the start: the stand-in server, idling, the view tree, screenshots. */
public final class Ui {
	private Ui() {
	}

	/** The shop owner every test that needs a logged-in user shares; the first shop made, so the seed's shop "1". */
	public static final String OWNER = "13800000001";
	public static final String OWNER_PASSWORD = "abc12345";

	/** Starts the stand-in API server once in this JVM, with the owner and shop 1 made through its API. */
	public static State server() {
		try {
			State state = ShopServer.ensureStarted();
			synchronized (Ui.class) {
				if (state.find("users", "user_mobile", OWNER) == null) {
					api("User/sendMobileVerify", "mobile", OWNER, "type", "1");
					JSONObject user = api("User/userRegister", "userAccout", OWNER, "userPassword", OWNER_PASSWORD,
							"mobileVerify", state.codes.get(OWNER), "nickname", "店主").getJSONArray("data").getJSONObject(0);
					api("User/create_shop", "token", user.getString("token"), "user_id", user.getString("userId"),
							"shop_name", "白马女装", "shop_type", "女装", "main_goods", "连衣裙", "province", "9", "city", "440100");
				}
			}
			return state;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Posts a form to the stand-in API (path under /api/) and returns its JSON reply. */
	public static JSONObject api(String path, String... keyValues) throws IOException, JSONException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + ShopServer.HOST + ":" + ShopServer.PORT + "/api/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Logs the owner in as LoginActivity does and stores what the screens read, with shop 1 chosen. */
	public static SharedPreferences owner() {
		server();
		try {
			JSONObject user = api("User/userLogin", "userAccout", OWNER, "userPassword", OWNER_PASSWORD)
					.getJSONArray("data").getJSONObject(0);
			SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
			prefs.edit().putString("token", user.getString("token")).putString("userId", user.getString("userId"))
					.putString("nickname", user.getString("nickname")).putString("mobile", OWNER)
					.putString("shop_id", "1").putString("shop_name", "白马女装").commit();
			return prefs;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main looper until the condition holds, moving its clock on as the real one goes (timers fire),
	 * while network replies come on loopj's threads. Bounded by a loop count.
	 */
	public static boolean idleUntil(BooleanSupplier condition, int maxMillis) {
		for (int waited = 0; waited <= maxMillis; waited += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** Starts an activity as the app would (created, started, resumed, visible) and waits for its first replies. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return a;
	}

	/**
	 * Lets the app's requests under way finish and their replies run: idles until, at twenty checks in a row,
	 * Common.client runs no request and nothing is due on the main thread (a JSON reply is parsed on a thread
	 * of its own before it is handed back, and a reply may send the next request).
	 */
	public static void settle() {
		if (Common.client != null && Common.client.getThreadPool() instanceof ThreadPoolExecutor) {
			ThreadPoolExecutor pool = (ThreadPoolExecutor) Common.client.getThreadPool();
			int[] quiet = { 0 };
			waitFor(() -> (quiet[0] = pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0) >= 20);
		}
	}

	/** Idles until the condition holds; the bound, a minute of replies, is one a busy machine meets. */
	public static boolean waitFor(BooleanSupplier condition) {
		return idleUntil(condition, 60000);
	}

	/** The next activity the app started (class name), or null; consumes it. */
	public static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The gallery (content://media), which the machine lacks: hands back the one photo at path. */
	public static class Gallery extends ContentProvider {
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	public static File screenshot(View root, String name) throws IOException {
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File dir = new File(System.getProperty("afa.screenshots", "target/screenshots"));
		dir.mkdirs();
		File out = new File(dir, name + ".png");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		return out;
	}

	public static String tree(View v) {
		StringBuilder sb = new StringBuilder();
		tree(v, 0, sb);
		return sb.toString();
	}

	private static void tree(View v, int depth, StringBuilder sb) {
		sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			sb.append(" #").append(idName(v));
		}
		if (v instanceof TextView) {
			sb.append(" \"").append(((TextView) v).getText()).append('"');
		}
		if (v instanceof WebView) {
			sb.append(" ").append(((WebView) v).getUrl());
		}
		if (v.getVisibility() != View.VISIBLE) {
			sb.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
		}
		sb.append('\n');
		if (v instanceof ViewGroup && v.getVisibility() != View.GONE) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				tree(g.getChildAt(i), depth + 1, sb);
			}
		}
	}

	/** A new shop of the owner, chosen in the preferences, with that many customers (the platform's followers) named name0, name1, ...; its id. */
	public static String shopWithCustomers(String name, int customers) throws IOException, JSONException {
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
		String id = api("User/create_shop", "token", p.getString("token", ""), "user_id", p.getString("userId", ""), "shop_name",
				name, "main_goods", "连衣裙", "province", "9", "city", "440100").getJSONArray("data").getJSONObject(0).getString("shop_id");
		p.edit().putString("shop_id", id).commit();
		for (int i = 0; i < customers; i++) {
			Map<String, Object> c = new HashMap<>(ShopServer.state.find("customers", "openid", "oWxBuyer1001"));
			c.putAll(Map.of("custom_id", Long.valueOf(ShopServer.state.nextId("customers")), "shop_id", id, "openid", name + i,
					"custom_nickname", name + i, "tags", new ArrayList<>()));
			ShopServer.state.table("customers").add(c);
		}
		return id;
	}

	/** Pulls the list down past its header and lets go, as a finger does, so that it refreshes. */
	public static void pull(ListView list) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
		}
	}

	/** The text of the list's pull-to-refresh header: 下拉刷新 at rest, 正在刷新... while a refresh waits. */
	public static String header(ListView list) {
		return ((TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).getText().toString();
	}

	public static String idName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
			return "0x" + Integer.toHexString(v.getId());
		}
	}
}
