// Stand-in for the QuickSDK channel SDK (not rebuilt): the notifier for the channel's own exit dialog.
package com.quicksdk.notifier;

public interface ExitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
