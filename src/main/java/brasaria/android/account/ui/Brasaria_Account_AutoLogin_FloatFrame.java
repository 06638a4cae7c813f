/*
 * Shows a welcome banner with the user's name at the top of the screen after an automatic login,
 * and removes it after two seconds. The banner is added directly to the activity's WindowManager.
 * One shared instance comes from getInstance. The no-argument Show picks the name from
 * Brasaria_Entry_Model's user info according to the user type. Both public Show methods go through
 * the private Show, which first calls Close and cancels any pending close, then posts a new timed
 * Close and adds the view. Close removes the view and clears both fields.
 */
package brasaria.android.account.ui;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

public class Brasaria_Account_AutoLogin_FloatFrame {
	
	  private WindowManager mWindowManager;
	  private WindowManager.LayoutParams mLayoutParams;
	  private AnimationSet mAnimationSet;
	  private View WelcomeView;
	  /**
	   * Created on the first getInstance call; nothing here clears it.
	   */
	  private static Brasaria_Account_AutoLogin_FloatFrame mBrasaria_ShowFloatFrame;
	  /**
	   * Created without a Looper argument, so it uses the Looper of the thread that builds the
	   * instance, and the timed Close runs on that thread.
	   */
	  private final Handler mCloseHandler = new Handler();
	  /**
	   * Pixel offset from the top edge used in landscape mode, and on screens with no notch.
	   */
	  private static final int FloatFrame_TOP = 25;
	  
	  /**
	   * Both fields are null afterwards, so a second call, such as the timed one after a manual
	   * close, does nothing.
	   */
	  public void Close() {
		    if ((this.mWindowManager != null) && (this.WelcomeView != null)) {
		      this.mWindowManager.removeView(this.WelcomeView);
		      this.WelcomeView = null;
		      this.mWindowManager = null;
		    }
		  }

		  public static Brasaria_Account_AutoLogin_FloatFrame getInstance() {
		    if (mBrasaria_ShowFloatFrame == null) {
		      mBrasaria_ShowFloatFrame = new Brasaria_Account_AutoLogin_FloatFrame();
		    }

		    return mBrasaria_ShowFloatFrame;
		  }
		  // In portrait mode on notched screens, move the frame below the notch
		  private int FloatFrameMarginTop()
		  {
			   if(!Brasaria_Statics.IsLANDSCAPE())
			    {
			    	if(Brasaria_HasNotchInScreen.hasNotchInScreen_CurrentState(Brasaria_Entry_Model.mActivity))
			    	{
			    		int notchH = Brasaria_HasNotchInScreen.getNotchPixelSize_height(Brasaria_Entry_Model.mActivity);
			    		// A notch height of zero or less falls back to 90: a reported 0 gives y =
			    		// 90, while a reported 80 gives y = 80.
			    		if(notchH <= 0)
			    		{
			    			notchH = 90;
			    		}
			    		
			    		
			    		return notchH;
			    		
			    	}
			    }
			   return FloatFrame_TOP;
		  }
		  
		  private void Show(Activity activity, int seconds, String userName) {
			    // Removes any banner already shown, and its pending close, so only one is attached
			    // at a time and each close is the one posted for it.
			    Close();
			    mCloseHandler.removeCallbacksAndMessages(null);

			    // A value of 2 gives a close after 2000 ms. Zero or less keeps the
			    // banner until Close is called.
			    if (seconds > 0) {
			      mCloseHandler.postDelayed(new Runnable() {
			        public void run() {
			          Brasaria_Account_AutoLogin_FloatFrame.this.Close();
			        }
			      }
			      , seconds * 1000);
			    }

			    // "window" is the value of Context.WINDOW_SERVICE.
			    this.mWindowManager = ((WindowManager)activity.getSystemService("window"));
			    this.mAnimationSet = new AnimationSet(true);
			    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
			    alphaAnimation.setDuration(1500L);
			    alphaAnimation.setStartOffset(0L);
			    this.mAnimationSet.addAnimation(alphaAnimation);
			    this.mAnimationSet.setFillBefore(false);
			    this.mAnimationSet.setFillAfter(true);
			    this.WelcomeView = LayoutInflater.from(activity).inflate(Brasaria_GetResId.GetId(activity, "brasaria_account_ui_loginwelcome_bg", "layout"), null);
			    TextView userNameView = this.WelcomeView.
			    		findViewById(Brasaria_GetResId.GetId(activity, "brasaria_ui_loginwelcom_username", "id"));  

			    userNameView.setText(userName);
			    this.mLayoutParams = new WindowManager.LayoutParams();
			    // This window type attaches the banner to the activity's window instead of showing
			    // it as a separate system window.
			    this.mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			    // This gives a full-width strip as tall as its content.
			    this.mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			    this.mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			    this.mLayoutParams.format = PixelFormat.RGBA_8888;
			    // The whole banner window is drawn at 90 percent opacity.
			    this.mLayoutParams.alpha = 0.9F;
			    // y is the offset from the top edge.
			    this.mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			    this.mLayoutParams.y = FloatFrameMarginTop();
			    // Key input stays with the activity beneath.
			    this.mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			    this.mWindowManager.addView(this.WelcomeView, this.mLayoutParams);
			  }
		  
		  /**
		   * User type 0 gives the phone number for phone logins and the user name otherwise. Type
		   * 2 gives the nickName field of the returned JSON, or an empty name if the JSON is null
		   * or lacks that field. Any other type gives the tourist string resource.
		   */
		  public void Show() {
			    String userName = "";
			    if (Brasaria_Entry_Model.getInstance().userInfo.getUserType() == 0)
			    {
			    	  // The non-short-circuit | runs both equals calls before combining the
			    	  // results.
			    	  if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phone") |
			    			  Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phoneVerifyCode"))
			    	  {
			    		  userName = Brasaria_Entry_Model.getInstance().userInfo.getUserPhone();
			    	  }
			    	  else
			    	  {
			    		  userName = Brasaria_Entry_Model.getInstance().userInfo.getUserName();
			    	  }
			    }
			    else if(Brasaria_Entry_Model.getInstance().userInfo.getUserType() == 2)
			    {
			    	JSONObject json = Brasaria_Entry_Model.getInstance().userInfo.getUserReturnJson();
			    	if(json != null)
			    	{
			    		try {
			    			userName = json.getString("nickName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
			    		catch(Exception e)
			    		{
			    			
			    		}
			    	}
			    }
			    else
			    {
			    	userName = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
			    			"brasaria_dialog_loading_tip_tourist");
			    } 

			    // Uses the activity stored in Brasaria_Entry_Model, not one passed in by the
			    // caller.
			    Show(Brasaria_Entry_Model.mActivity, 2, userName);
			  }
		  /**
		   * Same fixed two-second lifetime as the no-argument Show.
		   */
		  public void Show(Activity activity, String userName) {
			    Show(activity, 2, userName);
			  }
		  
		  
}
