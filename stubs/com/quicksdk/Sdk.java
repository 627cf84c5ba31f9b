// Stand-in for the QuickSDK sign-in and billing SDK, which is not rebuilt here.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

public class Sdk
{
	private static final Sdk INSTANCE = new Sdk();

	public static Sdk getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, String appId, String appKey) {
		Log.d("QuickSDK", "init appId=" + appId);
		QuickSDK.getInstance().initNotifier.onSuccess();
	}

	public void onCreate(Activity activity) {
		Log.d("QuickSDK", "onCreate " + activity);
	}

	public void exit(Activity activity) {
		Log.d("QuickSDK", "exit " + activity);
		QuickSDK.getInstance().exitNotifier.onSuccess();
	}
}
