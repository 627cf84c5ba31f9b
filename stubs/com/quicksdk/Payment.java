// Stand-in for the QuickSDK sign-in and billing SDK, which is not rebuilt here.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment
{
	private static final Payment INSTANCE = new Payment();

	public static Payment getInstance() {
		return INSTANCE;
	}

	/** There is no billing service here: every order stays unpaid. */
	public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
		Log.d("QuickSDK", "pay " + order + " " + role);
		QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid: no billing service", order.getExtrasParams());
	}
}
