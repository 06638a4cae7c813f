/*
 * Keeps the game from launching until the user has accepted a privacy-agreement popup once.
 * onCreate reads launch settings from the manifest meta-data. It then either calls startgame
 * directly, or shows a full-screen background image and posts showProtocol so the popup appears
 * once the window is ready. Accepting stores "showed" in the ProtocolFlagFile preferences and
 * calls startgame, while declining finishes the activity. The static preference helpers are shared
 * with the version check, which can set the flag back to "needshow" so the popup returns after a
 * newer agreement version.
 */
package brasaria.android.account.prompt;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

//该类用来显示隐私协议弹窗，同意后启动游戏。
public class Brasaria_Prompt_Protocol_Activity extends Activity {
	
	/**
	 * Holds the launch target resolved from brasaria_class_name in onCreate; startgame overwrites
	 * it when a channel class name is set.
	 */
	private Class<?> gameIntent = null;
	private String mGameClass;
	/**
	 * Static, so the value read in onCreate is shared by every instance in the process; only the
	 * value 1 routes to the logo screen.
	 */
	private static int mGameLogoFlag;
	private String mScreenFlag;
	private String mChannelName;
	private RelativeLayout relativeLayout = null;
	private ImageView mLogoImg;
	private Drawable mDrawable;
	private Brasaria_Protocol mBrasaria_Protocol;
	
	/**
	 * Returns "" when the flag was never saved; any value other than "showed" makes onCreate show
	 * the popup.
	 */
	public static String getProtocolFlag(Context context)
	{
		SharedPreferences pre = context.getSharedPreferences("ProtocolFlagFile", MODE_PRIVATE);		
		String protocolflag = pre.getString("ProtocolFlag", "");	
		Log.i("msg", "getProtocolFlag, protocolflag == "+protocolflag);
		return protocolflag;
	}
	
	public static void saveProtocolFlag(Context context, String protocolflag)
	{	
		Log.i("msg", "saveProtocolFlag, protocolflag == "+protocolflag);
		SharedPreferences pre = context.getSharedPreferences("ProtocolFlagFile", MODE_PRIVATE);				
		SharedPreferences.Editor editor = pre.edit();//获取编辑器
		editor.putString("ProtocolFlag", protocolflag);
		// commit writes synchronously, so the flag is stored before startgame launches the next
		// activity.
		editor.commit();//提交修改
	}

	//隐私协议版本，未保存过时为 "-1"
	public static String getConcealProtocolVersion(Context context)
	{
		// The "-1" default is the marker the version check uses to record the first fetched
		// version as a baseline rather than as an upgrade.
		return context.getSharedPreferences("ProtocolFlagFile", MODE_PRIVATE).getString("ConcealProtocolVersion", "-1");
	}

	public static void saveConcealProtocolVersion(Context context, String version)
	{
		context.getSharedPreferences("ProtocolFlagFile", MODE_PRIVATE).edit().putString("ConcealProtocolVersion", version).commit();
	}

	public static void saveConcealProtocolContent(Context context, String content)
	{
		context.getSharedPreferences("ProtocolFlagFile", MODE_PRIVATE).edit().putString("ConcealProtocolContent", content).commit();
	}
	
	private void showProtocol()
	{	
		// The first listener accepts and the second declines; Brasaria_Protocol attaches them to
		// its confirm and cancel buttons.
		mBrasaria_Protocol = new Brasaria_Protocol(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The flag is saved before launching, so the next start skips the popup.
				saveProtocolFlag(Brasaria_Prompt_Protocol_Activity.this, "showed");
				startgame();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mBrasaria_Protocol.showProtocol(this);
	}

	/**
	 * Picks the next activity in priority order: a channel class from brasaria_ch_name, else the
	 * logo screen when mGameLogoFlag is 1, else the game class from meta-data. Example: with
	 * brasaria_ch_name unset and ourplam_logo_flag set to 1, Brasaria_LogoScreen_Activity is
	 * started.
	 */
	private void startgame()
	{
		boolean infoIntent = false;
		// Passes key_launch_from_ogc on to the launched activity, so the flag survives the hop
		// through this screen.
		infoIntent = getIntent().getBooleanExtra("key_launch_from_ogc", false);
		Log.i("infoIntent"," :"+infoIntent);
		Intent gameHallIntent = null;
		if (null != mChannelName) {
			try {
				gameIntent = Class.forName(mChannelName);
				gameHallIntent = new Intent(this, gameIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}		
		}else if(1 == mGameLogoFlag){
			gameHallIntent = new Intent(Brasaria_Prompt_Protocol_Activity.this, Brasaria_LogoScreen_Activity.class);
		}else{
			gameHallIntent = new Intent(Brasaria_Prompt_Protocol_Activity.this, gameIntent);
		}
	
		if(infoIntent)
		gameHallIntent.putExtra("key_launch_from_ogc", true);
		startActivity(gameHallIntent);
		// Animation ids are looked up by resource name through Brasaria_GetResId rather than
		// through R constants.
		overridePendingTransition(Brasaria_GetResId.GetId(this, "brasaria_in_anim", "anim"), Brasaria_GetResId.GetId(this, "brasaria_out_anim", "anim"));
		// Finishing removes this screen from the back stack, so Back from the game does not return
		// here.
		Brasaria_Prompt_Protocol_Activity.this.finish();
	}
	
	@TargetApi(Build.VERSION_CODES.P)
	@Override
	protected void onCreate(Bundle savedInstanceState){		
		super.onCreate(savedInstanceState);
		
		// When the launcher starts this activity again while its task already exists, the non-root
		// instance closes instead of restarting the flow on top of the running game.
		if (!this.isTaskRoot()) {
			String action = getIntent().getAction();
			if (action != null && action.equals(Intent.ACTION_MAIN)) {
				Log.i("msg", "!this.isTaskRoot(), finish it");
				finish();
				return;
			}
		}
		// Defaults to showing the popup, and stays "yes" if reading the meta-data throws.
		String needProtocol = "yes";
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);			
			mGameClass = appInfo.metaData.getString("brasaria_class_name");	
			mGameLogoFlag = appInfo.metaData.getInt("ourplam_logo_flag");
			mScreenFlag = appInfo.metaData.getString("brasaria_screenOrientation");
			// A missing orientation falls back to landscape, which picks the landscape background
			// drawable below.
			if(null == mScreenFlag)mScreenFlag = "landscape";
			mChannelName = appInfo.metaData.getString("brasaria_ch_name");
			// Only the exact string "no" skips the popup; any other value keeps it.
			needProtocol = appInfo.metaData.getString("brasaria_need_protocol","yes");
			if(null != mGameClass)
			gameIntent = Class.forName(mGameClass);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	
		if("no".equals(needProtocol)){
			startgame();
		}
		else{
			String ProtocolFlag = getProtocolFlag(this);
			if(!"showed".equals(ProtocolFlag)) {//当前没有更新标志
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					  //android9.0刘海屏全屏显示，防止上移
					  WindowManager.LayoutParams lp = getWindow().getAttributes();
					  lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
					  getWindow().setAttributes(lp);
				}
				
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
				// requestWindowFeature has to run before setContentView below, or Android throws.
				requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
				
				if(mScreenFlag.equals("landscape")){
					mDrawable = Brasaria_GetResId.GetDrawable(Brasaria_Prompt_Protocol_Activity.this, "brasaria_protocol_landscape");
				}else{
					mDrawable = Brasaria_GetResId.GetDrawable(Brasaria_Prompt_Protocol_Activity.this, "brasaria_protocol_portrait");
				}
				
				// Without a background drawable the popup is skipped and the game starts directly,
				// and the "showed" flag is not stored.
				if(null != mDrawable){
					relativeLayout = new RelativeLayout(this);
					mLogoImg = new ImageView(this);
					RelativeLayout.LayoutParams  layoutparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					relativeLayout.setLayoutParams(layoutparams);
					mLogoImg.setImageDrawable(mDrawable);
					mLogoImg.setScaleType(ScaleType.CENTER_CROP);
					RelativeLayout.LayoutParams  layoutparamsImg = new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					mLogoImg.setLayoutParams(layoutparamsImg);
					relativeLayout.addView(mLogoImg);
					setContentView(relativeLayout);
					
					// Posting defers the popup until the decor view is attached, because
					// PopupWindow.showAtLocation needs a window token.
					getWindow().getDecorView().post(new Runnable() {					
						@Override
						public void run() {
							showProtocol();	
						}
					});
				}
				else {
					startgame();
				}
			}
			else {
				startgame();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Dismisses the popup so it does not outlive the destroyed activity's window.
		if(mBrasaria_Protocol != null)
			mBrasaria_Protocol.dismiss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the screen can only be left through the popup buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;		
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called again on every resume, so the bottom UI is hidden each time this screen returns
		// to the front.
		Brasaria_Statics.hideBottomUIMenuForActivity(getWindow());
	}
}
