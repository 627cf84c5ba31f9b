// Stand-in for the QuickSDK sign-in and billing SDK, which is not rebuilt here.
package com.quicksdk.notifier;

public interface ExitNotifier
{
	void onSuccess();

	void onFailed(String code, String message);
}
