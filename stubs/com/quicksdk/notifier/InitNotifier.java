// Stand-in for the QuickSDK channel SDK (not rebuilt): the notifier that Sdk.init answers through.
package com.quicksdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
