// Stand-in for the QuickSDK sign-in and billing SDK, which is not rebuilt here.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User
{
	private static final User INSTANCE = new User();

	public static User getInstance() {
		return INSTANCE;
	}

	/** Logs in a local guest with a fresh uid and token. */
	public void login(Activity activity) {
		UserInfo guest = new UserInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString(), "guest");
		QuickSDK.getInstance().loginNotifier.onSuccess(guest);
	}

	public void logout(Activity activity) {
		QuickSDK.getInstance().logoutNotifier.onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreateRole) {
		Log.d("QuickSDK", "setGameRoleInfo isCreateRole=" + isCreateRole + " " + role);
	}
}
