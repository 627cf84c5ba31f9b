// Stand-in for the QuickSDK sign-in and billing SDK, which is not rebuilt here.
package com.quicksdk.notifier;

public interface PayNotifier
{
	void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

	void onCancel(String cpOrderID);

	void onFailed(String cpOrderID, String message, String extrasParams);
}
