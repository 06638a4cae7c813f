/*
 * The constructor builds the whole layout in code: a hidden title, the message, then a row of
 * equal-width buttons with cancel before confirm. setTitleText can reveal the title afterwards.
 * The listener must be non-null, because both button handlers call it without a check.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * Message dialog with a confirm button and an optional cancel button (no cancel button when its
 * text is null or ""; a null confirm text shows brasaria_dialog_confirm). A button click closes
 * the tip and then calls the listener. cancelable: whether the back key closes it.
 */
public class Brasaria_Tip extends Dialog {

	public interface OnTipClickListener {
		void onClickConfirm();

		void onClickCancel();
	}

	private TextView mTitle;

	public Brasaria_Tip(Context context, boolean cancelable, String confirmText, String cancelText,
			String msg, final OnTipClickListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);

		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		// Kept as a field only so that setTitleText can fill and show it; as GONE it takes no
		// space until then.
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setVisibility(View.GONE);
		root.addView(mTitle);

		TextView message = new TextView(context);
		message.setText(msg);
		message.setPadding(0, pad, 0, pad);
		root.addView(message);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// A width of 0 with weight 1 splits the row evenly: two buttons take half each, and a lone
		// confirm button takes all of it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);

		// Without a cancel button, a cancelable tip can still be closed with the back key, and
		// then neither listener method runs.
		if (!TextUtils.isEmpty(cancelText)) {
			Button cancel = new Button(context);
			cancel.setText(cancelText);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					listener.onClickCancel();
				}
			});
			buttons.addView(cancel, lp);
		}

		Button confirm = new Button(context);
		confirm.setText(confirmText != null ? confirmText
				: Brasaria_GetResId.GetString(context, "brasaria_dialog_confirm"));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onClickConfirm();
			}
		});
		buttons.addView(confirm, lp);

		root.addView(buttons);
		setContentView(root);
	}

	public void setTitleText(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
	}
}
