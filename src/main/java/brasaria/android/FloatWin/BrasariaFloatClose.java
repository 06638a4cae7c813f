/*
 * Runs a draggable floating button in its own window whose position lives in the shared static
 * BrasariaFloatManager.mParams. init takes the button image, places it at a saved position or at a
 * manifest preset, and starts the helper. A touch that lifts within 5 pixels of where it went down
 * counts as a click and opens the user center menu. A larger movement drags the window and shows a
 * drop target; on release the button snaps to the nearer side, that side is saved, and dropping on
 * the target asks whether to hide the button. Two chained countdown timers then switch the image
 * to an idle image and then to a half-width edge image.
 */
package brasaria.android.FloatWin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import brasaria.android.account.Brasaria_Account;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.logs.Logs;

public class BrasariaFloatClose extends LinearLayout{
	private CountDownTimer mTimer;
	/**
	 * Second-stage timer, started when mTimer finishes; when it finishes it sets mIsHide and shows
	 * the half-width edge image.
	 */
	private CountDownTimer mHideTimer;//隐藏
	private Context mContext;
	/**
	 * Finger offset inside the view at ACTION_DOWN; updatePosition subtracts it so the view's
	 * corner keeps that offset from the finger instead of jumping to it.
	 */
	private int mXInView;
	private int mYInView;
	private int mScreenHeight;
	private int mScreenWidth;
	/**
	 * Raw screen point where the gesture started; 0 means unset, and ACTION_UP resets both to 0 so
	 * the next ACTION_DOWN records a fresh point.
	 */
	private int mPressDownX;
	private int mPressDownY;
	/**
	 * Display height captured in init; isReadyToLaunch uses it as the bottom limit for the drop
	 * target test.
	 */
	private static int mLauncherScreenHeight;
	/**
	 * Preset slot from manifest meta-data; 1 to 6 pick a corner or edge middle in setPosition, and
	 * any other value falls to its default.
	 */
	private int mFloatPosition;
	private View mButtonView;
	private ImageView mIBtn;
	private BrasariaFloatUtils mBrasariaFloatUtils;
	public WindowManager.LayoutParams launcherParams;
	private BrasariaFloatLauncher mLauncher;
	private Brasaria_Tip mBrasaria_Tip;
	/**
	 * True while the half-width edge image is shown; a click in this state only restores the full
	 * image and does not open the menu.
	 */
	private boolean mIsHide;
	private boolean mIsTransparent;//是否透明过
	/**
	 * Set by getIsRightBigger, and true when the button sits in the left half; refresh and
	 * HideCountDownTimer then use left-aligned images.
	 */
	private boolean mIsRightBigger;//左右位置
	private SharedPreferences mSharedPreferences;

	/**
	 * Seconds MyCountDownTimer waits after a touch ends before showing the idle image.
	 */
	private static final int TIME_TRANSPARENT = 3;//透明时间
	/**
	 * Pixels MagneticMoveTask moves the window on each progress step.
	 */
	private final static int PER_MAGNETIC_DISTANCE = 10;
	public BrasariaFloatClose(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	private BrasariaFloatClose(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	@SuppressWarnings("deprecation")
	private void getIsRightBigger() {
		final DisplayMetrics dm = new DisplayMetrics();
		getWM().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// Example: with width 1080, x 300 gives 300 < 780, so the flag is true; x 700 gives 700 <
		// 380, so it is false.
		int leftD = BrasariaFloatManager.mParams.x;
		mIsRightBigger = leftD < (mScreenWidth - leftD);

	}
	private WindowManager getWM() {
		return (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Button initialization
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		Logs.i("info","winClose init");
    	// The layout is inflated only to pull the button image out of it; the image is detached
    	// from that parent next, because Android will not add a view that already has a parent.
    	this.mButtonView = LayoutInflater.from(mContext).inflate(Brasaria_GetResId.GetId(mContext,"brasaria_float_layout", "layout"),null);
    	this.mIBtn = mButtonView.findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_float_out","id"));
		((ViewGroup) mButtonView).removeView(mIBtn);
		
		// Must run before setPosition(mFloatPosition) below, which reads the position it sets.
		readPosition();
		addView(mIBtn);
		// 获取系统屏幕
		final DisplayMetrics dm = new DisplayMetrics();
		getWM().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mLauncherScreenHeight = dm.heightPixels;
		mScreenHeight = dm.heightPixels;
		// This y is overwritten below by the saved y or by setPosition.
		BrasariaFloatManager.mParams.y = mScreenHeight / 2;//y坐标修改成真是处于屏幕中间，而不是以状态栏为界线
		Logs.i("info", "mScreenWidth=" + mScreenWidth+ "mScreenHeight=" + mScreenHeight);
		// 读取已存储的位置
        mSharedPreferences = mContext.getSharedPreferences("brasaria_floatwin", Context.MODE_PRIVATE);
        // The same preferences file is written in onTouchEvent when a drag ends, with x set to 0
        // or the screen width.
        int float_x = mSharedPreferences.getInt("float_x", 0);
        int float_y = mSharedPreferences.getInt("float_y", mScreenHeight/2);
        boolean flag = mSharedPreferences.getBoolean("float_flag", false);
        Logs.i("info", "mScreenWidth=" + mScreenWidth+ "mScreenHeight=" + mScreenHeight+"float_x="+float_x+"float_y="+float_y+"flag = "+flag);
        // float_flag becomes true only after the first drag is saved; until then the manifest
        // preset chooses the position.
        if(flag){
        	BrasariaFloatManager.mParams.x = float_x;
        	BrasariaFloatManager.mParams.y = float_y;
        }else{
        	setPosition(mFloatPosition);
        }
        mIsHide = false;
        mBrasariaFloatUtils = new BrasariaFloatUtils();
        mBrasariaFloatUtils.startFloat();
	}
	
	/**
	 * 读取顶栏button的默认位置信息
	 */
	private void readPosition() {
		try {
			// With no meta-data bundle, the null access lands in the catch and sets 0; a missing
			// key also reads as 0, so both end in setPosition's default.
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			int float_position = appInfo.metaData.getInt("ourplam_float_position");
			this.mFloatPosition = float_position;
			Logs.i("info", "mFloatPosition="+mFloatPosition);
	    } catch (Exception e) {
	    	mFloatPosition = 0;
			e.printStackTrace();
	    }
	}
	
	
	/**
	 * 更新button的坐标
	 * @param x
	 * @param y
	 */
    private void updatePosition(int x, int y) {
    	// Example: finger at raw 500,900 with offset 20,30 puts the window corner at 480,870,
    	// which is then pushed to WindowManager.
    	BrasariaFloatManager.mParams.x = x - mXInView;
    	BrasariaFloatManager.mParams.y = y - mYInView;
    	getWM().updateViewLayout(this,BrasariaFloatManager.mParams);
	}

    /**
     * 构建LauncherView
     */
    @SuppressLint("InlinedApi")
	public synchronized void createLauncher(){
		try {
			if (mLauncher == null) {
				mLauncher = new BrasariaFloatLauncher(mContext);
				launcherParams = new WindowManager.LayoutParams();
				launcherParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
				launcherParams.format = PixelFormat.RGBA_8888;// 背景透明
				launcherParams.gravity = Gravity.BOTTOM | Gravity.END;
				getWM().addView(mLauncher, launcherParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}				
    }
    
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}
	
	/**
	 * 根据位置编号设置按钮的位置
	 * @param pos
	 */
	public void setPosition(int pos){
		switch (pos) {
		case 1://左上
		    BrasariaFloatManager.mParams.x=0;
		    BrasariaFloatManager.mParams.y=0;
				break;
		case 2://左中
		    BrasariaFloatManager.mParams.x=0;
			BrasariaFloatManager.mParams.y=mScreenHeight/2;
			break;		    			    
		case 3://左下
		    BrasariaFloatManager.mParams.x=0;
			BrasariaFloatManager.mParams.y=mScreenHeight;
			break;
		case 4://右上
		    BrasariaFloatManager.mParams.x=mScreenWidth;
		    BrasariaFloatManager.mParams.y=0;
				break;
		case 5://右中
		    BrasariaFloatManager.mParams.x=mScreenWidth;
			BrasariaFloatManager.mParams.y=mScreenHeight/2;
			break;		    			    
		case 6://右下
		    BrasariaFloatManager.mParams.x=mScreenWidth;
			BrasariaFloatManager.mParams.y=mScreenHeight;
			break;
		
		default:
		    BrasariaFloatManager.mParams.x=0;
			BrasariaFloatManager.mParams.y=100;
			break;
		}
		}
    /**
     * 该button是否准备好launchView
     * @param x
     * @param y
     * @return
     */
	@SuppressLint("NewApi")
	public boolean isReadyToLaunch(float x, float y) {
		try {
			// True only when the button's left edge and right edge both lie strictly inside the
			// target image's horizontal span and the button's y plus the target height plus 50
			// reaches the display height. Any exception, such as mLauncher being null, returns
			// false.
			if (BrasariaFloatManager.mParams.x>mLauncher.launcherImg.getX()&&
					BrasariaFloatManager.mParams.x+BrasariaFloatManager.mParams.width < mLauncher.launcherImg.getX()+ mLauncher.launcherImg.getWidth() &&
					BrasariaFloatManager.mParams.y + mLauncher.height + 50 >= mLauncherScreenHeight
					) {
					return true;
					
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
	}
    
    
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Logs.i("info","down");
			break;
		case MotionEvent.ACTION_UP:
			Logs.i("info","up");
			break;
		case MotionEvent.ACTION_MOVE:
			Logs.i("info","move");
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The single image is laid out with exactly the bounds this layout received.
		mIBtn.layout(l, t, r, b);
	}

	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction() & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
				
				// Pending idle and hide timers are cancelled so the image does not change while
				// the finger is down.
				if (null != mTimer){
					mTimer.cancel();
				}
				if (null != mHideTimer){
					mHideTimer.cancel();
				}
				mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext, "brasaria_float_on", "drawable"));
				this.mXInView = (int) event.getX();
				this.mYInView = (int) event.getY();
				
				// The start point is recorded only when it is unset, and UP clears it.
				if (this.mPressDownX == 0){
					this.mPressDownX = (int) event.getRawX();
				}
				if (this.mPressDownY == 0){
					this.mPressDownY = (int) event.getRawY();
				}
				Logs.i("info","当前的X轴="+mPressDownX+"当前的Y轴="+mPressDownY);
				
					// A target left over from an earlier drag is removed; createLauncher adds a
					// new one once MOVE goes past 5 pixels.
					if (mLauncher != null) {
						getWM().removeView(mLauncher);
						mLauncher = null;
						Logs.i("info","mLauncher removeView!!");
					}
		
				return false;
			case MotionEvent.ACTION_UP:

				Logs.i("info","MotionEvent.ACTION_UP");
				int pressUpX = (int) event.getRawX();
				int pressUpY = (int) event.getRawY();
				Logs.i("info","mPressDownX="+mPressDownX+" pressUpX="+pressUpX+" mPressDownY="+mPressDownY+" pressUpY="+pressUpY);
				// Restarted on every UP, whether click or drag, so the idle image appears about 3
				// seconds after the last touch.
				startCountDownTimer();
				// 抬起位置与按下位置相近时视为点击
				if (pressUpX >= mPressDownX - 5&&pressUpX <= mPressDownX + 5 && pressUpY >= mPressDownY - 5 && pressUpY <= mPressDownY + 5) {
					mPressDownX = 0;
					mPressDownY = 0;
					Logs.i("info","点击事件");
					// A click on a hidden button only brings back the full image; the next click
					// opens the menu.
					if (mIsHide){
						mIsHide = false;
						mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext, "brasaria_float_on", "drawable"));
						refresh();

					}
					else
					{
					     try {
							if (mLauncher != null) {
									getWM().removeView(mLauncher);
									mLauncher = null;
									Logs.i("info","onClickCancel mLauncher removeView!!");
								}else
								{
									Logs.i("info","onClickCancel mLauncher is null!!");
								}
					     }catch (Exception e){
					    	 e.printStackTrace();
					     } 
						// Opens the user center against the activity held in Brasaria_Entry_Model.
						Brasaria_Account.UserCenter_Menu(Brasaria_Entry_Model.mActivity);
					}
					mIsHide = false;
					
					return true;
				
				} else {
					Logs.i("info","MotionEvent.ACTION_UP START MOVE");
					mPressDownX = 0;
					mPressDownY = 0;
					// 拖动结束，吸附到较近的一侧并保存位置
					Logs.i("info","mScreenHeight="+mScreenHeight+" and mScreentWidth="+ mScreenWidth);
					// Left edge of the view on screen is the raw finger x minus the touch offset
					// inside the view. Example: width 1080, leftD 400, rightD 680 snaps to x 0.
					// The snapped position is saved even when mCloseShown is false and no slide
					// runs.
					int leftD = (int) (event.getRawX() - event.getX());
					int rightD = mScreenWidth - leftD;
					
					Logs.i("info","left="+ leftD +" and right="+ rightD);
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					// mParams.y still holds the last dragged y, so it is saved together with x
					// pinned to the chosen edge.
					if(leftD < rightD){
					    if(BrasariaFloatManager.getInstance().mCloseShown)
					    	new MagneticMoveTask(0, BrasariaFloatManager.mParams.y).execute();
					    editor.putInt("float_x", 0);
					    editor.putInt("float_y", BrasariaFloatManager.mParams.y);
					    editor.putBoolean("float_flag", true);
					    editor.apply();
					}else{
					    editor.putInt("float_x", mScreenWidth);
					    editor.putInt("float_y", BrasariaFloatManager.mParams.y);
					    editor.putBoolean("float_flag", true);
					    editor.apply();
					    if(BrasariaFloatManager.getInstance().mCloseShown)
					    	new MagneticMoveTask(mScreenWidth, BrasariaFloatManager.mParams.y).execute();
					}

					// mLauncher is non-null here only if a MOVE went past 5 pixels during this
					// gesture.
					if (mLauncher != null) {
						if (isReadyToLaunch(event.getX(), event.getY())) {							
							// Dropping over the target asks for confirmation. Confirm hides the
							// float, and Cancel removes the target and redraws the image.
							mBrasaria_Tip = new Brasaria_Tip(Brasaria_Entry_Model.mActivity, false,Brasaria_GetResId.GetString(mContext,"brasaria_float_la_confirm"), Brasaria_GetResId.GetString(mContext,"brasaria_float_la_cancel"), Brasaria_GetResId.GetString(mContext,"brasaria_float_la_tiptext"), new brasaria.android.view.Brasaria_Tip.OnTipClickListener() {

								@Override
								@SuppressLint("InlinedApi")
								public void onClickConfirm() {
									// After gone(), the sensor listener brings the float back on a
									// callback only when mCloseShown and mIsClose are both false,
									// and it then unregisters so it runs once.
									BrasariaFloatManager.getInstance().gone();
									   if (mLauncher != null) {
											getWM().removeView(mLauncher);
											mLauncher = null;
											BrasariaFloatSensor.getInstance().registerListener(new BrasariaFloatSensor.BrasariaSensorListener() {
												@Override
												public void callback() {
													if (!BrasariaFloatManager.getInstance().mCloseShown&& !BrasariaFloatManager.getInstance().mIsClose)
													{
														BrasariaFloatManager.getInstance().init();
														BrasariaFloatManager.getInstance().show();
											            BrasariaFloatSensor.getInstance().unregisterListener();
													}
												}
											});
											BrasariaFloatManager.getInstance().reset();
											Logs.i("info","onClickConfirmm Launcher removeView!!");
										}else
										{
											Logs.i("info","onClickConfirm mLauncher is null!!");
										}
								}

								@Override
								public void onClickCancel() {
									if (mLauncher != null) {
										getWM().removeView(mLauncher);
									mLauncher = null;
									Logs.i("info","onClickCancel mLauncher removeView!!");
								}else
								{
									Logs.i("info","onClickCancel mLauncher is null!!");
								}
									refresh();
								}
							});
							mBrasaria_Tip.setTitleText(Brasaria_GetResId.GetString(mContext,"brasaria_float_la_titile"));
							mBrasaria_Tip.show();
							refresh();
						} else {
							// Dropped away from the target, so the target is removed and the image
							// is redrawn for its new side.
							if (mLauncher != null) {
								getWM().removeView(mLauncher);
								mLauncher = null;
								Logs.i("info", "mLauncher removeView!!");
							}
							refresh();
						}
					} else {
						if (mLauncher != null) {
							getWM().removeView(mLauncher);
							mLauncher = null;
							Logs.i("info", "mLauncher removeView!!");
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				
				Logs.i("info","ACTION_MOVE start auto move");
				int pressMoveX = (int) event.getRawX();
				int pressMoveY = (int) event.getRawY();
				mIsHide =false;
				// Within plus or minus 5 pixels of the press point the window stays put, so finger
				// jitter neither moves it nor creates the drop target.
				if (pressMoveX >= mPressDownX - 5&&pressMoveX <= mPressDownX + 5 && pressMoveY >= mPressDownY - 5 && pressMoveY <= mPressDownY + 5) {
				        return true;
				} else {
					Logs.i("info","ACTION_MOVE:mPressDownX="+mPressDownX+" pressUpX="+pressMoveX+" mPressDownY="+mPressDownY+" pressUpY="+pressMoveY);

					updatePosition((int) event.getRawX(),
							(int) event.getRawY());
					// Called on every real move, but only the first call of a drag creates the
					// target.
					createLauncher();
					if (mLauncher != null){
			            // The target switches to its ready image while the button is over it,
			            // using the window position just set by updatePosition.
			            mLauncher.updateLauncherStatus(isReadyToLaunch(event.getRawX(),event.getRawY()));
					}
					break;
				}
			default:
				break;
		}
		return super.onTouchEvent(event);
	}



	/**
	 * 刷新Button的视图
	 */
	public synchronized void refresh() {
		Logs.i("info", "==refresh==");
	    // The side is computed from the current mParams.x before an image is picked.
	    getIsRightBigger();
		// 根据float的位置来设置图片的显示
		if (mIsRightBigger) {
			if (BrasariaFloatManager.getInstance().mFeedBack) {
				if (mIsHide) {
					mIBtn.setScaleType(ScaleType.FIT_START);
					mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext,
							"brasaria_float_on_left_new", "drawable")); // 左边,宽半图
				} else {
					mIBtn.setImageDrawable(getResources().getDrawable(
							Brasaria_GetResId.GetId(mContext,
									"brasaria_float_left_new", "drawable"))); // 左边
					mIBtn.invalidate();
				}
			} else {
				if (mIsHide) {
					mIBtn.setScaleType(ScaleType.FIT_START);
					mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext,
							"brasaria_float_on_left", "drawable")); // 左边,宽半图
				} else {
					mIBtn.setImageDrawable(getResources().getDrawable(
							Brasaria_GetResId.GetId(mContext,
									"brasaria_float_on", "drawable"))); // 左边
					mIBtn.invalidate();
				}

			}
		} else {
			if (BrasariaFloatManager.getInstance().mFeedBack) {
				if (mIsHide) {
					mIBtn.setScaleType(ScaleType.FIT_END);
					mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext,
							"brasaria_float_on_rigth_new", "drawable")); // 右边,宽半图
				} else {
					mIBtn.setImageDrawable(getResources().getDrawable(
							Brasaria_GetResId.GetId(mContext,
									"brasaria_float_rigth_new", "drawable"))); // 右边
					mIBtn.invalidate();
				}
			} else {
				if (mIsHide) {
					mIBtn.setScaleType(ScaleType.FIT_END);
					mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext,
							"brasaria_float_on_rigth", "drawable")); // 右边,宽半图
				} else {
					mIBtn.setImageDrawable(getResources().getDrawable(
							Brasaria_GetResId.GetId(mContext,
									"brasaria_float_on", "drawable"))); // 右边
					mIBtn.invalidate();
				}
			}
		}
	}
	/**
	 * Replaces any running idle timer so only one is pending: 3000 ms, with 1000 ms ticks that do
	 * nothing.
	 */
	public void startCountDownTimer() {
		if (null != mTimer) {
			mTimer.cancel();
		}		
	    mTimer = new MyCountDownTimer(TIME_TRANSPARENT*1000,1000);
		mTimer.start();
	}
	
	/**
	 * mIsHide is cleared during the 2 second wait. The side is measured now, so the image picked
	 * at finish reflects the position at this call.
	 */
	public void startHideCountDownTimer() {
		if (null != mHideTimer) {
			mHideTimer.cancel();
		}	
	    mIsHide =false;
		mHideTimer = new HideCountDownTimer(2*1000, 1*1000);
		mHideTimer.start();
		this.getIsRightBigger();
	}
	/**
	 * 自定义的倒计时类
	 */
	@SuppressLint("NewApi")
	private class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture,long countDownInterval)
		{// 参数依次为总时长,和计时的时间间隔
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			if (!mIsTransparent){	
				Logs.i("info","MyCountDownTimer:onFinish:");
				if(BrasariaFloatManager.getInstance().mCloseShown){
						mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext,"brasaria_float_click","drawable"));
					startHideCountDownTimer();
				}
			}
		}
		@Override
		public void onTick(long millisUntilFinished) { // 计时过程中触发			
		}
	}

	/**
	 * When it finishes it applies the same half-width choice as the hidden branch of refresh,
	 * using mIsRightBigger from when the timer started.
	 */
	private class HideCountDownTimer extends CountDownTimer {
		public HideCountDownTimer(long millisInFuture, long countDownInterval)
		{// 参数依次为总时长,和计时的时间间隔
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			if (!mIsTransparent){	
				Logs.i("info","MyCountDownTimer:onFinish:"+BrasariaFloatManager.getInstance().mCloseShown);
				if(BrasariaFloatManager.getInstance().mCloseShown){
					mIsHide=true;
					if (mIsRightBigger) {
						if (BrasariaFloatManager.getInstance().mFeedBack) {
							mIBtn.setScaleType(ScaleType.FIT_START);
							mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext,
									"brasaria_float_on_left_new", "drawable"));
						} else {
							mIBtn.setScaleType(ScaleType.FIT_START);
							mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext,
									"brasaria_float_on_left", "drawable"));
						}
					} else {
						if (BrasariaFloatManager.getInstance().mFeedBack) {
							mIBtn.setScaleType(ScaleType.FIT_END);
							mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext,
									"brasaria_float_on_rigth_new", "drawable"));
						} else {
							mIBtn.setScaleType(ScaleType.FIT_END);
							mIBtn.setImageResource(Brasaria_GetResId.GetId(mContext,
									"brasaria_float_on_right", "drawable"));
						}
					}
				}
			}
		}
		@Override
		public void onTick(long millisUntilFinished) { // 计时过程中触发
					}
	}
	
    /**
     * Animates the snap. doInBackground moves the shared mParams by 10 pixels per step and
     * publishes each step, and onProgressUpdate applies the layout on the UI thread.
     */
    private class MagneticMoveTask extends AsyncTask<Void, Void, Void>{
    	private int pX;
    	private int pY;
    	private int deltaX;
    	private int deltaY;
    	//here pX,pY indicate target position the button should go
    	public MagneticMoveTask(int pX, int pY){
    		this.pX = pX;
    		this.pY = pY;
    	}
		@Override
		protected Void doInBackground(Void... params) {
		    // deltaX and deltaY are fixed in onPreExecute before this runs. A zero deltaX moves
		    // the window vertically: down if deltaY is positive, otherwise up.
		    if(deltaX == 0) {
		    	if(deltaY > 0){
		    		while(BrasariaFloatManager.mParams.y <= mScreenHeight){
		    			BrasariaFloatManager.mParams.y += PER_MAGNETIC_DISTANCE;
		    			publishProgress();
		    		}
		    	} else {
		    		while(BrasariaFloatManager.mParams.y >= 0){
		    			BrasariaFloatManager.mParams.y -= PER_MAGNETIC_DISTANCE;
		    			publishProgress();
		    		}
		    	}
		    } else if(deltaX >= 0){
		    	// Each loop stops at the first value past the edge. Example: from x 35 toward 1080
		    	// the steps run 45 up to 1085; toward 0 they run 25, 15, 5, -5.
		    	while(BrasariaFloatManager.mParams.x <= mScreenWidth){
		    		BrasariaFloatManager.mParams.x += PER_MAGNETIC_DISTANCE;
	    			publishProgress();
		    	}
		    } else {
		    	while(BrasariaFloatManager.mParams.x >= 0){
		    		BrasariaFloatManager.mParams.x -= PER_MAGNETIC_DISTANCE;
	    			publishProgress();
		    	}
		    }
			return null;
		}
		@Override
		protected void onPreExecute(){
			// Runs on the UI thread before the loop; Math.abs turns a negative current coordinate
			// into its distance.
			deltaX = pX - Math.abs(BrasariaFloatManager.mParams.x);
			deltaY = pY - Math.abs(BrasariaFloatManager.mParams.y);
		}
		@Override
		protected void onProgressUpdate(Void... values){
			try{
				// Exceptions from updateViewLayout are logged and not thrown, so one failed step
				// does not end the task.
				getWM().updateViewLayout(BrasariaFloatClose.this,BrasariaFloatManager.mParams);
			}catch (Exception e)
			{
				Logs.i("info",e.toString());
			}
		}
    }
}
