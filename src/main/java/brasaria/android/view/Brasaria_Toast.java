/*
 * Thin wrappers over Toast that differ only in the thread and the Context they use.
 */
package brasaria.android.view;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * SDK toasts. duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public class Brasaria_Toast {

	/** Shows text at once; call on the main thread. */
	public static void makeText(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/** Shows text over the SDK's activity from any thread. */
	public static void makeText_ex(final String text, final int duration) {
		// Read at call time, so a null mActivity throws here before anything is posted.
		final Activity activity = Brasaria_Entry_Model.mActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				makeText(activity, text, duration);
			}
		});
	}
}
