package com.fennotra.business.afa;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import shopserver.State;

/** Helpers shared by the tests and the start: the stand-in server, idling, the view tree, screenshots. */
public final class Ui {
	private Ui() {
	}

	/** Starts the stand-in API server once in this JVM and returns its state. */
	public static State server() {
		try {
			return ShopServer.ensureStarted();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Idles the main looper until the condition holds. Bounded by a loop count: inside Robolectric's
	 * sandbox the clock is the paused fake one, while network replies come on loopj's threads.
	 */
	public static boolean idleUntil(BooleanSupplier condition, int maxMillis) {
		for (int waited = 0; waited <= maxMillis; waited += 10) {
			shadowOf(Looper.getMainLooper()).idle();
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

	public static String idName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
			return "0x" + Integer.toHexString(v.getId());
		}
	}
}
