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
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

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
 * then from standard input: tree | click ID|TEXT (the app's ids, then android's: button1 is a dialog's OK; else a shown text) | item ID POSITION | page ID N | type ID TEXT | enter ID | wait [ms] | shot | back | quit.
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
		System.out.println("[app] commands: tree | click ID|TEXT | item ID POS | page PAGER_ID N | type ID TEXT | enter ID | wait [ms] | shot | back | quit");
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
		case "back": {
			// as on a device, the window on top goes first: of an open dialog and popup, the one shown last
			Dialog dialog = dialog();
			android.widget.PopupWindow popup = popup();
			List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
			int dialogAt = dialog != null ? windows.indexOf(dialog.getWindow().getDecorView()) : -1;
			if (popup != null && windows.indexOf(popup.getContentView().getRootView()) > dialogAt) {
				popup.dismiss();
			} else if (dialog != null) {
				dialog.dismiss();
			} else {
				current.onBackPressed();
			}
			return true;
		}
		case "click": {
			String name = w.length > 2 ? w[1] + " " + w[2].replaceAll("\\s+", " ") : w[1];
			System.out.println("[click] " + name + " -> " + click(find(name)));
			return true;
		}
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
			// Android hands the started activity a copy of the extras, not the caller's objects
			Parcel parcel = Parcel.obtain();
			next.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			next = Intent.CREATOR.createFromParcel(parcel);
			parcel.recycle();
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
		Dialog dialog = dialog();
		if (dialog != null) {
			View dv = dialog.getWindow().getDecorView();
			System.out.print("[dialog]\n" + Ui.tree(dv));
			System.out.println("[screenshot] " + Ui.screenshot(dv, "app-" + (shots++) + "-dialog").getAbsolutePath());
		}
		android.widget.PopupWindow popup = popup();
		if (popup != null) {
			System.out.print("[popup]\n" + Ui.tree(popup.getContentView()));
		}
	}

	/** The latest dialog, while it shows over this screen (not a finished one's). */
	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && over(d.getContext()) ? d : null;
	}

	/** The latest popup window, while it shows over this screen (not a finished one's). */
	private android.widget.PopupWindow popup() {
		android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() && over(p.getContentView().getContext()) ? p : null;
	}

	private boolean over(Context c) {
		Activity a = activityOf(c);
		return a == null || a == current;
	}

	private static Activity activityOf(Context c) {
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	/** The view with the id or, failing that, the visible one whose text it is; in an open dialog or popup, then the screen. */
	private View find(String name) {
		int appId = current.getResources().getIdentifier(name, "id", current.getPackageName());
		int id = appId != 0 ? appId : current.getResources().getIdentifier(name, "id", "android");
		View v = id != 0 ? find(x -> x.getId() == id) : null;
		Predicate<View> text = x -> x instanceof TextView && visible(x) && ((TextView) x).getText().toString().replaceAll("\\s+", " ").trim().equals(name);
		v = v != null ? v : find(text);
		// as a person would, scroll the shown lists and scroll views down a screen at a time until the text shows,
		// or a scroll moves nothing (a name that isn't there)
		for (View scroller : all(x -> x.isShown() && x.canScrollVertically(1))) {
			while (v == null && scroller.canScrollVertically(1)) {
				String at = place(scroller);
				if (scroller instanceof AbsListView) {
					((AbsListView) scroller).scrollListBy(scroller.getHeight());
				} else {
					scroller.scrollBy(0, scroller.getHeight());
				}
				if (place(scroller).equals(at)) {
					break;
				}
				v = find(text);
			}
		}
		if (v == null) {
			throw new IllegalArgumentException("no view #" + name);
		}
		return v;
	}

	/** Where a list or scroll view stands: its first shown row and that row's top, or its scroll. */
	private static String place(View scroller) {
		if (scroller instanceof AbsListView && ((AbsListView) scroller).getChildCount() > 0) {
			return ((AbsListView) scroller).getFirstVisiblePosition() + ":" + ((AbsListView) scroller).getChildAt(0).getTop();
		}
		return String.valueOf(scroller.getScrollY());
	}

	/** The first matching view, a visible one before any other (hidden fragments and pager pages keep the same ids). */
	private View find(Predicate<View> match) {
		List<View> found = all(match);
		return found.stream().filter(LaunchApp::visible).findFirst().orElse(found.isEmpty() ? null : found.get(0));
	}

	/** Shown and on the screen (not on a pager's other page, nor scrolled away). */
	private static boolean visible(View v) {
		return v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect());
	}

	/** The matching views in an open dialog or popup, then on the screen. */
	private List<View> all(Predicate<View> match) {
		List<View> roots = new ArrayList<>();
		Dialog dialog = dialog();
		if (dialog != null) {
			roots.add(dialog.getWindow().getDecorView());
		}
		android.widget.PopupWindow popup = popup();
		if (popup != null) {
			roots.add(popup.getContentView());
		}
		roots.add(current.getWindow().getDecorView());
		List<View> found = new ArrayList<>();
		for (View root : roots) {
			Deque<View> todo = new ArrayDeque<>(List.of(root));
			while (!todo.isEmpty()) {
				View v = todo.poll();
				if (match.test(v)) {
					found.add(v);
				}
				for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
					todo.add(((android.view.ViewGroup) v).getChildAt(i));
				}
			}
		}
		return found;
	}

	/** Clicks the view or, if it takes no clicks, its nearest clickable parent, or the list row it stands in. */
	private static boolean click(View v) {
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			if (c.isClickable()) {
				return c.performClick();
			}
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int pos = list.getPositionForView(c);
				return list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
			}
		}
		return v.performClick();
	}
}
