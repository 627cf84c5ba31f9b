package com.solroza.quick;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;

/**
 * The start: shows the splash over the game, then hands itself to JSBridge and starts QuickSDK.
 */
public class MainActivity extends Activity
{
	public static SplashDialog mSplashDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSplashDialog = new SplashDialog(this);
		mSplashDialog.show();
		JSBridge.setActivity(this);
		JSBridge.initQuickSdkIfNeeded();
	}

	public void onCopyStr(String text) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
