package com.fennotra.business.afa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (no Test suffix, so surefire skips it): starts the stand-in server and the manifest's launcher
 * activity, prints the screen and saves a PNG, then follows commands from -Dafa.script ("click x; shot"),
 * then from standard input: tree | click ID (the app's ids, then android's: button1 is a dialog's OK) | item ID POSITION | page ID N | type ID TEXT | enter ID | wait [ms] | shot | back | quit.
 * Activities the app starts are started for real; a finished one hands its result back. The camera and the
 * gallery answer with a plain placeholder picture.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Deque<Intent> intents = new ArrayDeque<>();
	private Activity current;
	private int shots;
	private int toasts;
	private boolean gallery;

	@Test
	public void launch() throws Exception {
		Ui.server();
		Context ctx = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
		List<ResolveInfo> launchers = ctx.getPackageManager().queryIntentActivities(main, 0);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		RuntimeEnvironment.getApplication().startActivity(main.setClassName(ctx, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		boolean alive = follow();
		Deque<String> script = new ArrayDeque<>();
		for (String cmd : System.getProperty("afa.script", "").split(";")) {
			if (!cmd.isBlank()) {
				script.add(cmd.trim());
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		System.out.println("[app] commands: tree | click ID | item ID POS | page PAGER_ID N | type ID TEXT | enter ID | wait [ms] | shot | back | quit");
		while (alive) {
			String line = script.isEmpty() ? in.readLine() : script.poll();
			if (line == null) {
				break;
			}
			System.out.println("> " + line);
			try {
				alive = run(line.trim().split("\\s+", 3)) && follow();
			} catch (Exception | AssertionError e) {
				System.out.println("[error] " + e);
			}
		}
	}

	private boolean run(String[] w) throws Exception {
		switch (w[0]) {
		case "quit":
			return false;
		case "tree":
			System.out.print(Ui.tree(current.getWindow().getDecorView()));
			return true;
		case "shot":
			show();
			return true;
		case "wait":
			Ui.idleUntil(() -> false, w.length > 1 ? Integer.parseInt(w[1]) : 1000);
			return true;
		case "back":
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				d.dismiss();
			} else {
				current.onBackPressed();
			}
			return true;
		case "click":
			System.out.println("[click] #" + w[1] + " -> " + find(w[1]).performClick());
			return true;
		case "item": {
			AdapterView<?> list = (AdapterView<?>) find(w[1]);
			int pos = Integer.parseInt(w[2]);
			list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
			return true;
		}
		case "page":
			((android.support.v4.view.ViewPager) find(w[1])).setCurrentItem(Integer.parseInt(w[2]));
			return true;
		case "enter":
			// the keyboard's Enter, which the fields' key and editor-action listeners both hear
			find(w[1]).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
			return true;
		case "type":
			((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
			return true;
		default:
			System.out.println("unknown command: " + w[0]);
			return true;
		}
	}

	/** After a command: waits for replies, starts what the app started, drops what finished, shows the screen. */
	private boolean follow() throws Exception {
		Ui.idleUntil(() -> false, 300);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null && next.getComponent() == null) {
			System.out.println("[app] asked the system: " + next.getAction() + " " + next.getDataString());
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction()) || Intent.ACTION_PICK.equals(next.getAction())) {
				answerWithPicture(next);
				return follow();
			}
		}
		if (next != null && next.getComponent() != null) {
			System.out.println("[app] started " + next.getComponent().getClassName());
			ActivityController<? extends Activity> previous = stack.peek();
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			if (previous != null) {
				previous.pause();
			}
			c.setup();
			if (previous != null) {
				previous.stop();
			}
			stack.push(c);
			intents.push(next);
			return follow();
		}
		boolean topGone = false;
		Intent gone = null;
		ShadowActivity finished = null;
		for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext();) {
			ActivityController<? extends Activity> c = it.next();
			if (c.get().isFinishing()) {
				if (c == stack.peek()) {
					topGone = true;
					finished = shadowOf(c.get());
					gone = intents.peek();
				}
				c.pause().stop().destroy();
				it.remove();
			}
		}
		// the intents follow the controllers one to one
		intents.clear();
		for (ActivityController<? extends Activity> c : stack) {
			intents.add(c.getIntent());
		}
		if (stack.isEmpty()) {
			System.out.println("[app] last activity finished");
			return false;
		}
		current = stack.peek().get();
		if (topGone) {
			try {
				shadowOf(current).receiveResult(gone, finished.getResultCode(), finished.getResultIntent());
			} catch (RuntimeException notForResult) {
				// started with plain startActivity: no result to hand back
			}
			stack.peek().restart().resume();
			return follow();
		}
		show();
		return true;
	}

	/** The camera and the gallery, which the machine lacks: a plain picture, as a file and as the "data" bitmap. */
	private void answerWithPicture(Intent request) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xFF2E7FD8);
		Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = out != null ? new File(out.getPath()) : new File(current.getCacheDir(), "picture-" + shots + ".jpg");
		file.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		}
		Ui.Gallery.path = file.getPath();
		if (!gallery) {
			Robolectric.setupContentProvider(Ui.Gallery.class, "media");
			gallery = true;
		}
		shadowOf(current).receiveResult(request, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")).putExtra("data", bmp));
		System.out.println("[app] answered with a placeholder picture " + file);
	}

	private void show() throws Exception {
		if (current.isFinishing()) {
			return;
		}
		View decor = current.getWindow().getDecorView();
		System.out.println("[screen] " + current.getClass().getName());
		System.out.print(Ui.tree(decor));
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("[screenshot] " + Ui.screenshot(decor, "app-" + (shots++)).getAbsolutePath());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == current) {
			View dv = dialog.getWindow().getDecorView();
			System.out.print("[dialog]\n" + Ui.tree(dv));
			System.out.println("[screenshot] " + Ui.screenshot(dv, "app-" + (shots++) + "-dialog").getAbsolutePath());
		}
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			System.out.print("[popup]\n" + Ui.tree(popup.getContentView()));
		}
	}

	private static Activity activityOf(Context c) {
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	private View find(String idName) {
		int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
		if (id == 0) {
			id = current.getResources().getIdentifier(idName, "id", "android");
		}
		Dialog d = ShadowDialog.getLatestDialog();
		android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), id) : null;
		if (v == null && p != null && p.isShowing()) {
			v = find(p.getContentView(), id);
		}
		if (v == null) {
			v = find(current.getWindow().getDecorView(), id);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view #" + idName);
		}
		return v;
	}

	/** The view with the id, a shown one first (hidden fragments keep the same ids). */
	private static View find(View root, int id) {
		if (id == 0) {
			return null;
		}
		View first = null;
		Deque<View> todo = new ArrayDeque<>(List.of(root));
		while (!todo.isEmpty()) {
			View v = todo.poll();
			if (v.getId() == id) {
				if (v.isShown()) {
					return v;
				}
				first = first == null ? v : first;
			}
			for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				todo.add(((android.view.ViewGroup) v).getChildAt(i));
			}
		}
		return first;
	}
}
