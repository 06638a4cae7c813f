/*
 * Keeps one floating BrasariaFloatClose view attached to the entry activity's WindowManager and
 * tracks whether it is on screen. init() captures the activity, checks the overlay permission,
 * builds the shared layout params and creates the view. The show overloads add the view and start
 * its countdown timer on first add, while the gone overloads remove it. refresh() posts to the UI
 * thread and either lazily inits and shows the view when mFeedBack is set, or refreshes an
 * existing view. mIsClose suppresses later shows, and reset() clears state so init() can run
 * again.
 */
package brasaria.android.FloatWin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;

import brasaria.android.account.Brasaria_Account;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_BuildProperties;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Singleton that owns the floating close window. Every show and gone path returns early unless
 * Brasaria_Statics.IsNull holds for CloudAppLoginToken.
 */
public class BrasariaFloatManager {
	
	/**
	 * MIUI 版本号属性
	 */
	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

	/**
	 * MIUI 版本名属性
	 */
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

	/**
	 * MIUI 内部存储属性
	 */
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

	/**
	 * Eager singleton built at class load; the private constructor keeps getInstance() the only
	 * way in.
	 */
	private static BrasariaFloatManager mManager = new BrasariaFloatManager();// 单例

	private BrasariaFloatManager() {
	}

	public static BrasariaFloatManager getInstance() {
		return mManager;
	}

	private Context mContext;

	public BrasariaFloatClose mCloseWin;

	public WindowManager mWM;

	/**
	 * Written by BrasariaFloatUtils from server data and read by refresh() to decide whether a
	 * missing window should be created.
	 */
	public boolean mFeedBack;// 是否显示悬浮窗
	
	public boolean mPermission;// 悬浮窗权限
	
	/**
	 * Static and null until initParam() runs, so init() must precede any show() that reaches
	 * addView.
	 */
	public static android.view.WindowManager.LayoutParams mParams;// 窗口参数
	/**
	 * True only between a successful addView and removeView, so the view is never added twice or
	 * removed while detached.
	 */
	public boolean mCloseShown;
	public boolean mIsClose;// 取消显示

	private void initParam() {
		mParams = new WindowManager.LayoutParams();
		mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

		// Not focusable and not touch modal, so key input and touches outside the view go to the
		// windows behind it.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		mParams.format = PixelFormat.TRANSPARENT;

		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Top-left gravity makes any x/y offsets count from the screen's top-left corner.
		mParams.gravity = Gravity.LEFT | Gravity.TOP;

	}

	public void gone() {
		try {
			// Returns unless IsNull reports CloudAppLoginToken as empty, so with a cloud token
			// this method leaves the window alone.
			if (!Brasaria_Statics
					.IsNull(Brasaria_Statics.CloudAppLoginToken)) {

				return;

			}
			Logs.i("info", "gone");
			if (mCloseWin == null) {
				return;
			}
			if (mCloseShown) {
				// Guarded by mCloseShown because WindowManager rejects removing a view that is not
				// attached.
				mWM.removeView(mCloseWin);
				mCloseShown = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void gone(boolean flag) {
		try {
			if (!Brasaria_Statics
					.IsNull(Brasaria_Statics.CloudAppLoginToken)) {

				return;

			}
			Logs.i("info", "gone flag");
			// The flag is stored before the null check, so gone(true) blocks later shows even if
			// no window exists yet.
			mIsClose = flag;
			if (mCloseWin == null) {
				return;
			}
			if (mCloseShown) {
				mWM.removeView(mCloseWin);
				mCloseShown = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Runs at most once until reset(): it returns once mCloseWin or mContext is set. It also
	 * returns when getUserIsBrasariaUser() is 1.
	 */
	public void init(){
		Logs.i("info", "float win init");
		try {
			// Users with getUserIsBrasariaUser() == 1 never get a window; no state is touched.
			if (Brasaria_Entry_Model.getInstance().userInfo!=null&&Brasaria_Entry_Model.getInstance().userInfo.getUserIsBrasariaUser() == 1 ){
				Logs.i("info", " init float USER_Flag_ISBrasariaUser_No");
				return;
			}
				if(mCloseWin!=null){
					return;
				}
				if(mContext!=null){
					return;
				}
				// If mActivity is null, the next line throws and the catch leaves mContext null,
				// so a later init() can retry.
				mContext = Brasaria_Entry_Model.mActivity;
				mWM = (WindowManager) mContext.getSystemService("window");
				// The result is logged, and it decides the tip below.
				mPermission = (PackageManager.PERMISSION_GRANTED == mContext
						.getPackageManager().checkPermission(
								"android.permission.SYSTEM_ALERT_WINDOW",
								mContext.getPackageName()));
				
				// The tip is built only when the permission is missing and the device runs below
				// KitKat.
				if ((!mPermission) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) {
					Brasaria_Toast
					.makeText(
							mContext,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_float_tip"),
									Toast.LENGTH_LONG);
				}else {
					Logs.i("info", "SYSTEM_ALERT_WINDOW!");
				}
				Logs.i("info", "Permission="+ mPermission);
				// The params must exist before mCloseWin, because show() passes mParams to
				// addView.
				initParam();
				mCloseWin = new BrasariaFloatClose(mContext);
				mCloseShown = false;
				mIsClose = false;
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 判断当前设备是否是MIUI
	 * 
	 */
	public boolean isMIUI() {
		boolean isMIUI = false;
		try {
			Brasaria_BuildProperties properties = Brasaria_BuildProperties.newInstance();
			// Any one of the three MIUI properties counts. An IOException while reading leaves the
			// result false.
			isMIUI = properties.getProperty(KEY_MIUI_VERSION_CODE, null) != null ||
					 properties.getProperty(KEY_MIUI_VERSION_NAME, null) != null ||
					 properties.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
		} catch (final IOException e) {
		}
		return isMIUI;
	}

	public synchronized void refresh() {
		Logs.i("info", "refresh()");
		try {
			if(!Brasaria_Account.isLogin()){
				Logs.i("info", "userId is null");
				return;
			}
			// Window changes must happen on the UI thread, while refresh() may be called from
			// BrasariaFloatUtils' worker thread.
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						
						// With no window and mFeedBack false, nothing happens; with a window,
						// mFeedBack is ignored and only its content refreshes.
						if (mCloseWin == null
								&& BrasariaFloatManager.getInstance().mFeedBack) {
							init();
							show();
						} else {
							if(mCloseWin==null){
								return;
							}
							mCloseWin.refresh();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * gone() runs first, while mCloseWin is still set, so the view is removed from the window
	 * manager before the references are dropped; with a cloud login token gone() does nothing,
	 * so the view is removed here.
	 */
	public synchronized void reset() {
		gone();
		if (mCloseShown) {
			mWM.removeView(mCloseWin);
		}
		mIsClose = false;
		mCloseShown = false;
		// Clearing mContext and mCloseWin reopens both early-return guards in init().
		mContext = null;
		mCloseWin = null;
	}

	public void show() {
		try {
			if (!Brasaria_Statics
					.IsNull(Brasaria_Statics.CloudAppLoginToken)) {

				return;

			}
			Logs.i("info", "show");
			if (Brasaria_Entry_Model.getInstance().userInfo!=null&&Brasaria_Entry_Model.getInstance().userInfo.getUserIsBrasariaUser() == 1 ){
				return;
			}
			// Set by show(true) or gone(true); cleared only by show(false), gone(false) or
			// reset().
			if(mIsClose){
				Logs.i("info", "mIsClose="+mIsClose);
				return;
			}
			if (mCloseWin == null) {
				Logs.i("info", "悬浮窗没有初始化");
				return;
			}
			
			// An attached view is only refreshed; re-adding it would fail.
			if (mCloseShown) {
				Logs.i("info", "悬浮窗已存在");
				mCloseShown = true;
				mCloseWin.refresh();
			} else {
				// If addView throws, mCloseShown stays false and no timer starts, so a later
				// show() can try again.
				mWM.addView(mCloseWin, mParams);
				mCloseShown = true;
				mCloseWin.refresh();
				mCloseWin.startCountDownTimer();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logs.i("info", e.toString());
		}

	}

	/**
	 * The int is only logged; unlike the other overloads this one adds the view without calling
	 * mCloseWin.refresh().
	 */
	public void show(int flag) {
		try {
			if (!Brasaria_Statics
					.IsNull(Brasaria_Statics.CloudAppLoginToken)) {

				return;

			}
			Logs.i("info", "show type ="+flag);
			if (Brasaria_Entry_Model.getInstance().userInfo!=null&&Brasaria_Entry_Model.getInstance().userInfo.getUserIsBrasariaUser() == 1 ){
				return;
			}
			
			if(mIsClose){
				Logs.i("info", "mIsClose="+mIsClose);
				return;
			}
			
			
			if (mCloseWin == null) {
				Logs.i("info", "悬浮窗没有初始化");
				return;
			}
			if (mCloseShown) {
				Logs.i("info", "悬浮窗已存在");
				mCloseShown = true;
			} else {
				mWM.addView(mCloseWin, mParams);
				mCloseShown = true;
				mCloseWin.startCountDownTimer();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logs.i("info", e.toString());
		}

	}

	public void show(boolean flag) {
		try {
			if (!Brasaria_Statics
					.IsNull(Brasaria_Statics.CloudAppLoginToken)) {

				return;

			}
			Logs.i("info", "show flag="+flag);
			if (Brasaria_Entry_Model.getInstance().userInfo!=null&&Brasaria_Entry_Model.getInstance().userInfo.getUserIsBrasariaUser() == 1 ){
				return;
			}
			// The flag overwrites mIsClose. True blocks later shows until show(false), gone(false)
			// or reset() clears it.
			mIsClose = flag;
			if(mIsClose){
				Logs.i("info", "mIsClose="+mIsClose);
				return;
			}
			
			
			if (mCloseWin == null) {
				Logs.i("info", "悬浮窗没有初始化");
				return;
			}
			
			if (mCloseShown) {
				Logs.i("info", "悬浮窗已存在");
				mCloseShown = true;
				mCloseWin.refresh();
			} else {
				mWM.addView(mCloseWin, mParams);
				mCloseShown = true;
				mCloseWin.refresh();
				mCloseWin.startCountDownTimer();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logs.i("info", e.toString());
		}

	}
	

}
