/*
 * Drives each bridge entry point as the game's script would, then checks the result in the log
 * lines written by ExportJavaFunction and the QuickSDK classes, in the splash views, or in Android
 * services shadowed by Robolectric. Each test builds a fresh MainActivity, idles the bridge and
 * main loopers so the start-up work finishes, and then clears the log. The Js helper idles both
 * loopers again before it reads, so work posted to either thread is done before an assert runs.
 */
package com.solroza.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.InitNotifier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Jobs 2 to 16 of shared/JOBS.md, each through JSBridge as the game's JS calls it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
	/**
	 * These are the JSON keys put into the payloads sent to the bridge, combined by json() per
	 * test.
	 */
	private static final String[] ROLE = {"serverId", "serverName", "roleId", "roleName", "createTime", "vipLevel"};
	private static final String[] PAY = {"roleLevel", "companyName", "outOrderid", "productName", "productId", "pext", "callBackUrl"};
	private static final String[] REPORT = {"gameAccountId", "level", "rolePower", "region", "extend1", "extend2"};

	private MainActivity activity;

	/**
	 * Clearing ShadowLog after idling drops the start-up initSdk answer and SDK log lines, so
	 * answer() and logged() see only this test's output.
	 */
	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Js.idle();
		ShadowLog.reset();
	}

	/**
	 * Merges the key lists into one object with each key mapped to key + "-1"; json(ROLE, PAY)
	 * gives 13 keys, such as outOrderid -> outOrderid-1, which is why the asserts look for that
	 * suffix.
	 */
	private static JSONObject json(String[]... keyLists) throws Exception {
		JSONObject obj = new JSONObject();
		for (String[] keys : keyLists) {
			for (String key : keys)
				obj.put(key, key + "-1");
		}
		return obj;
	}

	@Test
	public void initSdkAnswersTheKnownResultNullWithoutGameKeyAndStatusZeroOnFailure() throws Exception {
		JSBridge.initSdk(new JSONObject().put("gameId", "1").put("gameKey", "k"));
		assertEquals("quick", new JSONObject(Js.answer("initSdk")).getString("sdk_type"));
		ShadowLog.reset();
		// Without gameKey the answer is the text null rather than a JSON object.
		JSBridge.initSdk(new JSONObject().put("gameId", "1"));
		assertEquals("null", Js.answer("initSdk"));
		ShadowLog.reset();
		// Sdk.init only ever reports success, so the failure is fired by hand through the field
		// where QuickSDK keeps the registered InitNotifier.
		Field notifier = QuickSDK.class.getDeclaredField("initNotifier");
		notifier.setAccessible(true);
		((InitNotifier) notifier.get(QuickSDK.getInstance())).onFailed("1", "bad key");
		assertEquals(0, new JSONObject(Js.answer("initSdk")).getInt("status"));
		ShadowLog.reset();
		// After the failure, even a full request answers null, unlike the first call in this test,
		// so these steps depend on running in this order.
		JSBridge.initSdk(new JSONObject().put("gameId", "1").put("gameKey", "k"));
		assertEquals("null", Js.answer("initSdk"));
	}

	@Test
	public void loadingScreenShowsPercentTipsAndColours() throws Exception {
		SplashDialog splash = MainActivity.mSplashDialog;
		TextView percent = splash.findViewById(R.id.splash_percent);
		TextView tips = splash.findViewById(R.id.splash_tips);
		// 45.9 shows as 45%, so the fraction is dropped, not rounded.
		JSBridge.loading(45.9);
		JSBridge.setTips(new JSONArray().put("first").put("second"));
		JSBridge.setFontColor("#ff0000");
		JSBridge.bgColor("#0000ff");
		JSBridge.showTextInfo(false);
		Js.idle();
		assertEquals("45%", percent.getText().toString());
		// setTips shows the first tip at once, without waiting one interval.
		assertEquals("first", tips.getText().toString());
		// The string #ff0000 becomes the opaque colour 0xffff0000 on both text views.
		assertEquals(0xffff0000, tips.getCurrentTextColor());
		assertEquals(0xffff0000, percent.getCurrentTextColor());
		assertEquals(0xff0000ff, ((ColorDrawable) splash.findViewById(R.id.splash_bg).getBackground()).getColor());
		assertEquals(View.GONE, tips.getVisibility());
		// Advancing the main looper by one TIP_INTERVAL_MS runs the reposted tip runnable, which
		// moves on to the second tip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashDialog.TIP_INTERVAL_MS));
		assertEquals("second", tips.getText().toString());
		JSBridge.showTextInfo(true);
		Js.idle();
		assertEquals(View.VISIBLE, percent.getVisibility());
	}

	@Test
	public void hideSplashDismissesIt() {
		JSBridge.hideSplash();
		Js.idle();
		assertFalse(MainActivity.mSplashDialog.isShowing());
	}

	@Test
	public void copyPutsTextOnClipboard() {
		JSBridge.onCopyStr("invite-42");
		Js.idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void loginAnswersTheSdkUser() throws Exception {
		JSBridge.loginSdk();
		JSONObject ret = new JSONObject(Js.answer("loginSdk"));
		assertEquals(1, ret.getInt("status"));
		// User.login hands out random UUIDs, so only non-empty uid and token can be checked.
		assertFalse(ret.getString("uid").isEmpty());
		assertFalse(ret.getString("token").isEmpty());
	}

	@Test
	public void logoutReachesTheSdk() {
		JSBridge.logout();
		assertTrue(Js.logged("MainActivity", "注销成功"));
	}

	@Test
	public void payHandsOrderToSdkWhichLeavesItUnpaid() throws Exception {
		// With money the order reaches Payment, which fails every order, and the failure is logged
		// with the outOrderid value as cpOrderID.
		JSBridge.pay(json(ROLE, PAY).put("money", 6));
		assertTrue(Js.logged("MainActivity", "支付失败:pay failed,cpOrderID:outOrderid-1"));
		ShadowLog.reset();
		// Without money no pay line is logged under QuickSDK, so the order never reaches Payment.
		JSBridge.pay(json(ROLE, PAY));
		assertFalse(Js.logged("QuickSDK", "pay"));
	}

	@Test
	public void reportSdkFlagsCreateOnlyForTypeOne() throws Exception {
		// Type 1 gives isCreateRole true and type 2 gives false; ServerID=serverId-1 shows the
		// serverId key landing in the role entity.
		JSBridge.reportSdk(1, json(ROLE, REPORT));
		assertTrue(Js.logged("QuickSDK", "isCreateRole=true GameRoleInfo{ServerID=serverId-1"));
		JSBridge.reportSdk(2, json(ROLE, REPORT));
		assertTrue(Js.logged("QuickSDK", "isCreateRole=false"));
		ShadowLog.reset();
		// With only the ROLE keys, no setGameRoleInfo line is logged at all.
		JSBridge.reportSdk(1, json(ROLE));
		assertFalse(Js.logged("QuickSDK", "setGameRoleInfo"));
	}

	@Test
	public void getImageDataSendsBase64OfAssetOrEmpty() throws Exception {
		// The asset's bytes decode to the text dot; a missing asset answers an empty data string
		// rather than failing.
		JSBridge.getImageData("img/ui/dot.png");
		JSONObject ret = new JSONObject(Js.answer("getImageData"));
		assertEquals("img/ui/dot.png", ret.getString("url"));
		assertEquals("dot", new String(Base64.decode(ret.getString("data"), Base64.DEFAULT), "UTF-8"));
		JSBridge.getImageData("img/ui/none.png");
		assertEquals("", new JSONObject(Js.answer("getImageData")).getString("data"));
	}

	@Test
	public void assetExistsAtAnyDepth() {
		// The full asset path is looked up at any folder depth; img/dot.png fails because the file
		// lies under img/ui.
		assertTrue(JSBridge.checkIfAssetFileExists("img/ui/dot.png"));
		assertTrue(JSBridge.checkIfAssetFileExists("top.txt"));
		assertFalse(JSBridge.checkIfAssetFileExists("img/dot.png"));
	}

	@Test
	public void fileExtensionIsTextAfterLastDot() {
		// The extension is the text after the last dot: gz for a.tar.gz, empty for a trailing dot,
		// and null when there is no dot at all.
		assertEquals("gz", JSBridge.getFileExtension("a.tar.gz"));
		assertEquals("", JSBridge.getFileExtension("name."));
		assertNull(JSBridge.getFileExtension("name"));
	}

	@Test
	public void batteryAnswersLevelAndStatus() throws Exception {
		BatteryManager battery = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
		// The shadowed BatteryManager properties feed getBattery; isCharging carries the raw
		// status constant, not a boolean.
		shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 73);
		shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
		JSBridge.getBattery();
		JSONObject ret = new JSONObject(Js.answer("getBattery"));
		assertEquals(73, ret.getInt("level"));
		assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, ret.getInt("isCharging"));
	}

	@Test
	public void openWebViewStartsViewIntent() {
		JSBridge.openWebView("https://example.com/news");
		Js.idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/news", intent.getDataString());
	}

	/** The engine's native side throws UnsatisfiedLinkError until it is loaded; here, on the first three tries. */
	@Test
	public void callToJsRetriesUntilTheEngineIsLoaded() {
		final AtomicInteger reads = new AtomicInteger();
		Object args = new Object() {
			@Override
			public String toString() {
				int read = reads.incrementAndGet();
				// The first read succeeds and reads 2 to 4 throw, so the answer can only appear
				// after the later retries.
				if (read > 1 && read <= 4)
					throw new UnsatisfiedLinkError("engine not loaded");
				return "ready";
			}
		};
		JSBridge.callToJs("late", args);
		Js.idle();
		// Idling without advancing time leaves no answer, which shows that the retries wait on a
		// delay.
		assertNull(Js.answer("late"));
		// Moving the bridge looper on by 900 ms lets the delayed retries run until the fifth read
		// succeeds; retry=2 is one of the logged attempts.
		shadowOf(JSBridge.m_Handler.getLooper()).idleFor(Duration.ofMillis(900));
		assertEquals("ready", Js.answer("late"));
		assertTrue(Js.logged("MainActivity", "retry=2, method=late"));
	}
}
