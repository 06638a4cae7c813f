/*
 * Full-screen, non-cancelable dialog that plays the raw video resource named by VideoName once and
 * reports back through Brasaria_LogoCallBack. onCreate sets up the window and starts playback.
 * Completion, a playback error, any setup exception or a released back key all go through
 * closeVideoScreenDialog, which dismisses the dialog and passes 1 only for a finished video and 0
 * otherwise. onPause and onResume share the static mCurrentPosition so playback can continue from
 * the paused spot.
 */
package brasaria.android.logo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.VideoView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 欧帕视频展示界面
 */
public class Brasaria_VideoScreen extends Dialog {
	
	/**
	 * 媒体的名字(名称需与 欧帕视频名称保持一致)
	 */
	public final static String VideoName = "brasaria_logovideo";
	
	/**视频的所在的位置下标*/
	private static int mCurrentPosition = 0;
	
	//界面参数
	private Activity mActivity;
	private Brasaria_LogoCallBack mCallback;
	private VideoView mVideoView;
	
	public Brasaria_VideoScreen(Activity activity, Brasaria_LogoCallBack callback) {
		super(activity, Brasaria_GetResId.GetId(activity, "brasaria_logo_video_style", "style"));
		mActivity = activity;
		mCallback = callback;
		setOwnerActivity(mActivity);
	}

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		// Window features must be requested before setContentView; Android throws if this is done
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(getVolumeControlStream());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(Brasaria_GetResId.GetId(mActivity, "brasaria_logo_video", "layout"));
		setCanceledOnTouchOutside(false);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		try {
			mVideoView = findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_video_view", "id"));
			LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			mVideoView.setLayoutParams(videoLayoutParams);

			Uri uri = Uri.parse("android.resource://" + mActivity.getPackageName()+ "/"+ Brasaria_GetResId.GetId(mActivity, VideoName, "raw"));
			mVideoView.setVideoURI(uri);
			mVideoView.setBackgroundColor(0);
			mVideoView.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Logs.i("info", "play video success");
					closeVideoScreenDialog(1);
				}
			});

			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Logs.i("info","play video onError what =" + what + ", extra ="+ extra);
					closeVideoScreenDialog(0);
					return false;
				}
			});
			mVideoView.start();
			mVideoView.requestFocus();
			
		} catch (Exception e) {
			// Any failure while wiring the view, such as the id lookup finding no view, closes the
			// dialog at once with 0.
			closeVideoScreenDialog(0);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A released back key closes the dialog with 0; released menu and search keys are
		// swallowed.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				closeVideoScreenDialog(0);
			} else {
				if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU)
						|| (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
					return true;
				}
			}
		}
		// Presses and repeats of back, menu and search are consumed, so only the key release above
		// acts on them.
		if (((event.getAction() == KeyEvent.ACTION_DOWN) || (event.getAction() == KeyEvent.ACTION_MULTIPLE))
				&& ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				|| (event.getKeyCode() == KeyEvent.KEYCODE_MENU) 
				|| (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	protected void onPause() {
		if (mVideoView != null) {
			mVideoView.pause();
		}
		mCurrentPosition = mVideoView.getCurrentPosition();
		
	}
	
	@SuppressLint("NewApi")
	protected void onResume() {
    	Log.i("info", "video onResume mCurrentPosition ="+mCurrentPosition);
    	Brasaria_Statics.hideBottomUIMenuForActivity(getWindow());
    	// -1 marks the saved position as used, so a second onResume without an onPause in between
    	// does not seek again; the initial 0 makes the first call seek to the start.
    	if(mCurrentPosition>=0){
    		mVideoView.start();
    		mVideoView.seekTo(mCurrentPosition);
    		mCurrentPosition = -1;
    	}
	}
	
	/**
	 * 关闭视频对话框
	 */
	private void closeVideoScreenDialog(int present) {
		// The view is paused and hidden before dismiss so no frames keep playing while the dialog
		// goes away; the callback runs last, after the dialog is gone.
		if (mVideoView != null) {
			mVideoView.pause();
			mVideoView.setVisibility(View.INVISIBLE);
		}
		dismiss();
		mCallback.refreshActivity(present);
	}
}
