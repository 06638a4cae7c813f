/*
 * onCreate picks one of two paths by looking up a raw resource id, and both end in
 * refreshActivity, which starts the target activity once and finishes this one. A static reference
 * lets other code close the logo early through closeLogoActivity. Pause and resume are forwarded
 * to the video screen only on the video path.
 */
package brasaria.android.logo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * 欧帕 logo 界面: plays the logo video (raw brasaria_logovideo) through Brasaria_VideoScreen, or
 * without that resource shows a plain black screen for a moment, then starts the game activity
 * (meta-data brasaria_class_name) and finishes.
 */
public class Brasaria_LogoScreen_Activity extends Activity implements Brasaria_LogoCallBack {

	/** 无视频资源时黑屏显示的时长(毫秒) */
	private static final int LOGO_TIME = 1000;

	/**
	 * Static so that closeLogoActivity can reach the running instance. It is cleared on close and
	 * when the game starts.
	 */
	private static Activity mLogoActivity;
	private Brasaria_VideoScreen mVideoScreen;

	/**
	 * 关闭logo页
	 */
	public static void closeLogoActivity() {
		if (mLogoActivity != null) {
			mLogoActivity.finish();
			mLogoActivity = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogoActivity = this;
		// GetId returns 0 when the resource does not exist, which selects the black screen.
		if (Brasaria_GetResId.GetId(this, Brasaria_VideoScreen.VideoName, "raw") != 0) {
			mVideoScreen = new Brasaria_VideoScreen(this, this);
			mVideoScreen.show();
		} else {
			View view = new View(this);
			view.setBackgroundColor(Color.BLACK);
			setContentView(view);
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshActivity(0);
				}
			}, LOGO_TIME);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoScreen != null) {
			mVideoScreen.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mVideoScreen != null) {
			mVideoScreen.onResume();
		}
	}

	@Override
	public void refreshActivity(int present) {
		Logs.i("info", "Brasaria_LogoScreen_Activity refreshActivity present = " + present);
		// VideoView can report an error and then completion: start the game once
		if (isFinishing()) {
			return;
		}
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// The target class name is read from the application's meta-data. A missing key or
			// class ends in the catch, and this activity still finishes.
			Intent intent = new Intent(this, Class.forName(info.metaData.getString("brasaria_class_name")));
			// The extras of the logo's own launch intent are passed on to the game activity.
			intent.putExtras(getIntent());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mLogoActivity = null;
		finish();
	}
}
