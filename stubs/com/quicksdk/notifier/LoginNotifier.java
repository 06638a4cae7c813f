// Stand-in for the QuickSDK channel SDK (not rebuilt): the notifier that User.login answers through.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
	void onSuccess(UserInfo userInfo);

	void onFailed(String message, String trace);

	void onCancel();
}
