/*
 * All state lives in one static Dialog. show_Loading closes any earlier dialog before building and
 * showing a new one. stop_Loading does nothing when no dialog is held, so a second call has no
 * effect.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The SDK's single loading dialog: a spinner and a text. Showing it again replaces the one shown.
 */
public class Brasaria_Loading {

	private static Dialog mLoading;

	public static void show_Loading(Context context, String text, boolean cancelable) {
		// Without this step, a replaced dialog would stay on screen with no reference left to
		// close it.
		stop_Loading();
		// 16 dp in pixels; for example, 48 on a density-3 screen.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setPadding(pad, 0, 0, 0);
		root.addView(tv);

		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		mLoading = dialog;
	}

	/** Closes the loading dialog, if one is showing. */
	public static void stop_Loading() {
		if (mLoading != null) {
			mLoading.dismiss();
			mLoading = null;
		}
	}
}
