// Stand-in for the QuickSDK channel SDK (not rebuilt): the notifier that User.logout answers through.
package com.quicksdk.notifier;

public interface LogoutNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
