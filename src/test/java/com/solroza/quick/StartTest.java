/*
 * Builds MainActivity once and checks that the splash is showing and that the initSdk answer,
 * which arrives without any call from the test, carries status 1, sdk_type quick and the app's
 * app_name string.
 */
package com.solroza.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1, in a JVM of its own: the SDK starts once per process. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startShowsSplashAndAnswersInitSdk() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		JSONObject ret = new JSONObject(Js.answer("initSdk"));
		assertTrue(MainActivity.mSplashDialog.isShowing());
		assertEquals(1, ret.getInt("status"));
		assertEquals("quick", ret.getString("sdk_type"));
		assertEquals(activity.getString(R.string.app_name), ret.getString("app_name"));
	}
}
