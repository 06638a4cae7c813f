/*
 * Shows a confirmation dialog that asks whether to leave the game. Confirm calls exit on the Sdk
 * singleton with the activity held in Brasaria_Entry_Model, closes the dialog, then calls
 * Brasaria_Statics.exitGame. Cancel only closes the dialog. The style, layout and view ids are all
 * looked up by name at runtime through Brasaria_GetResId.
 */
package brasaria.android.channels.quick;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quicksdk.Sdk;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Quick_Exit extends Dialog {

	private Context mContext;
	
	private TextView mTextView;
	
	public Brasaria_Quick_Exit(Context context, int theme) {
		
		// The style is resolved by resource name at runtime, so a style with that name must exist
		// in the app's resources.
		super(context,Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
		// Touching outside does not dismiss the dialog, so only the two buttons close it by touch.
		this.setCanceledOnTouchOutside(false);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before the findViewById calls below, or they return null.
		this.setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_quick_exit", "layout"));
		
		mTextView = findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_quick_tip_msg", "id"));
		mTextView.setText("是否退出游戏？");
		
		Button btn_confirm = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_quick_exit_confirm_btn", "id"));
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logs.i("info", "quick SuperPlatform exit");
				// The SDK exit runs first, then the dialog is dismissed, then the game-wide exit
				// runs. The static activity must already be set when confirm is pressed.
				Sdk.getInstance().exit(Brasaria_Entry_Model.mActivity);
				Brasaria_Quick_Exit.this.dismiss();
				Brasaria_Statics.exitGame();
			}
		});
		
		Button btn_cancel = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_quick_exit_cancel_btn", "id"));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Brasaria_Quick_Exit.this.dismiss();
			}
		});
	}
	
}
