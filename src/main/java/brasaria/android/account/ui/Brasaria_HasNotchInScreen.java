/*
 * Both answers come from the window's current insets, so they follow the present orientation and
 * window mode.
 */
package brasaria.android.account.ui;

import android.app.Activity;
import android.view.DisplayCutout;

/**
 * Notch (display cutout) of the activity's window, read through the platform's DisplayCutout.
 */
public class Brasaria_HasNotchInScreen {

	private static DisplayCutout getCutout(Activity activity) {
		return activity.getWindowManager().getCurrentWindowMetrics().getWindowInsets().getDisplayCutout();
	}

	public static boolean hasNotchInScreen_CurrentState(Activity activity) {
		return getCutout(activity) != null;
	}

	public static int getNotchPixelSize_height(Activity activity) {
		DisplayCutout cutout = getCutout(activity);
		// With no cutout the height is 0. Otherwise it is the top safe inset, so a cutout on
		// another edge also gives 0.
		return cutout == null ? 0 : cutout.getSafeInsetTop();
	}
}
