/*
 * Loading dialog for automatic login that shows a spinning image, a message containing the user's
 * name, and a switch button whose click goes to the callback given at construction. Dialog runs
 * onCreate on the first show, and onCreate sets the layout and looks up the views. For that reason
 * show(String) calls show() before writing to tipTextView. Back, search and menu keys are
 * consumed, and touches outside do not cancel the dialog. stop_Loading dismisses it and ignores
 * any exception.
 */
package brasaria.android.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

public   class Brasaria_Account_AutoLogin_LoadDIalog extends Dialog implements View.OnClickListener{

	 private TextView tipTextView;
	 private ImageView mSwitchBtn;
	
	 private Context mContext;
	 
	 public Brasaria_Account_AutoLogin_LoadDIalog(Context context, onClickSwitchBtn_callback callback)
	 {
		 // The dialog theme is looked up by resource name as a style.
		 super(context, Brasaria_GetResId.GetId(context, "brasaria_LoginDialog", "style"));
		 this.mContext = context;
		 mOnClick_Callback = callback;
	 } 
	 
	 private onClickSwitchBtn_callback mOnClick_Callback;
	 
	 public interface onClickSwitchBtn_callback
	 {
		 public void onClick();
	 }

	
	  /**
	   * Any exception thrown by dismiss is caught and dropped, so calling this when the dialog
	   * cannot be dismissed has no effect for the caller.
	   */
	  public void stop_Loading() {
		    try {
		      dismiss();
		    }
		    catch (Exception e)
		    {
		    }}

	
	  // Block the back, search and menu keys while loading
	  public boolean dispatchKeyEvent(KeyEvent event)
	  {
	    // Every event for these keys is consumed before the dialog's own back handling sees it.
	    if (((event.getAction() == KeyEvent.ACTION_UP) && ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
	    		|| (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) || (event.getKeyCode() == KeyEvent.KEYCODE_MENU))) || 
	    		((event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) && 
	    		((event.getKeyCode() == KeyEvent.KEYCODE_BACK) || (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) || 
	    				(event.getKeyCode() == KeyEvent.KEYCODE_MENU))))
	    {
	      return true;
	    } 

	    return super.dispatchKeyEvent(event);
	  }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_ui_autoloading", "layout"));
		ImageView imageView = findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_loadingimg", "id"));
		tipTextView = findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_autoloading_username", "id"));
		mSwitchBtn = findViewById(Brasaria_GetResId.GetId(mContext,
				"account_ui_autoloading_swittch", "id"));
		mSwitchBtn.setOnClickListener(this);
		
		// The animation is looked up by resource name and started on the loading image below.
		Animation animation = AnimationUtils.loadAnimation(mContext,
				Brasaria_GetResId.GetId(mContext, "brasaria_loading_anim", "anim"));
		
		setCanceledOnTouchOutside(false);
		
		imageView.startAnimation(animation);
		
	}
	
	/**
	 * The name is wrapped in a font tag with a line break after it and inserted, exactly as given,
	 * as the format argument of the string resource. The result is then parsed as HTML.
	 */
	public void  show(String UserName)
	{
		show();
		String coloredName = "<font color=\"#f8b551\">" + UserName + "</font><br>";
		tipTextView.setText(Html.fromHtml(mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_loginsuccess_tip", "string")
				,coloredName)));
		
	
	}

	/**
	 * Only hides the button. false leaves the visibility unchanged, and mSwitchBtn exists only
	 * after onCreate.
	 */
	public void hideSwitchButton(boolean hide)
	{
		if(hide)
		{
			mSwitchBtn.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		
		// Only clicks on the switch button reach the callback; clicks on any other view do
		// nothing.
		if(v == mSwitchBtn)
		{
			mOnClick_Callback.onClick();
		}
		
	}
}
