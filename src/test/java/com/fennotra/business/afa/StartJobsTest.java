package com.fennotra.business.afa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Issue 4, job 1: the launcher routes to the guide or the welcome page by the stored version. */
@RunWith(AppRunner.class)
public class StartJobsTest {
	@Test
	public void launchOpensGuideForNewVersionAndWelcomeForSameVersion() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("UserInfo", 0);
		prefs.edit().putString("localVersionCode", "0.9").commit();
		Robolectric.buildActivity(ISFirstInActivity.class).setup();
		assertEquals(GuideViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		prefs.edit().putString("localVersionCode", "1.0").commit();
		Robolectric.buildActivity(ISFirstInActivity.class).setup();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(HomePagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("false", next.getStringExtra("isFirst"));
	}

	@Test
	public void ownerLogsIn() {
		assertEquals("1", Ui.owner().getString("shop_id", ""));
	}
}
