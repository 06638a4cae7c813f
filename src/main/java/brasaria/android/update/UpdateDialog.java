/*
 * Shows a modal progress dialog for an APK download. Its handler receives message 291 carrying the
 * bytes downloaded in arg1 and the total bytes in arg2. It turns them into a whole percent and
 * readable sizes, and draws them into a clip drawable and two text views that are built in
 * onCreate. Back, menu and search keys are swallowed, so the user can't close the dialog while the
 * download runs.
 */
package brasaria.android.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

@SuppressLint("HandlerLeak")
public class UpdateDialog extends Dialog{
	private Context mContext;
	private ClipDrawable mClipDrawable;
	private TextView mSizeText,mPercentText;
	/** 用于将文件大小格式化成两位小数点的 */
	static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");
	/** Byte-per-megabyte ratio.*/
    public static final int MB_2_BYTE = 1024 * 1024;
    /** Byte-per-kilobyte ratio.*/
    public static final int KB_2_BYTE = 1024;
	
	public UpdateDialog(Context context, int style) {
		super(context, style);
		mContext=context;
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the dialog, so
	 * messages are handled on that thread.
	 */
	public Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 291:
				Logs.i("info", "msg.arg1="+msg.arg1+"msg.arg2="+msg.arg2);
				// A total of zero or less, such as the -1 sent when the download row can't be
				// read, is ignored, so nothing is divided by it.
				if (msg.arg2>0) {
					Logs.i("info", "msg.arg1=" + getNotiPercent(msg.arg1,msg.arg2));
					int percent=Integer.valueOf(getNotiPercent(msg.arg1,msg.arg2));
					// The views exist only after onCreate has run init, so progress sent before
					// the dialog is shown is dropped.
					if(mClipDrawable != null){
						// ClipDrawable levels run from 0 to 10000, hence percent times 100.
						// Example: arg1 512000 and arg2 1048576 give 48 percent, level 4800 and
						// the text "500K/1M".
						mClipDrawable.setLevel(percent * 100);
						mPercentText.setText(percent+"%");
						mSizeText.setText(getAppSize(msg.arg1)+"/"+getAppSize(msg.arg2));
					}					
				}				
				break;

			default:
				break;
			}
			
		}
		
	};
	/**
	 * Sizes of at least 1 MiB print in M, sizes of at least 1 KiB print in K, and anything smaller
	 * prints in B; zero or a negative size gives "0M". Example: 1536 gives "1.5K".
	 */
	public static CharSequence getAppSize(long size) {
        if (size <= 0) {
            return "0M";
        }

        if (size >= MB_2_BYTE) {
            return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE)).append("M");
        } else if (size >= KB_2_BYTE) {
            return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE)).append("K");
        } else {
            return new StringBuilder(String.valueOf(size)).append("B").toString();
        }
	}
	
	/**
	 * Truncates rather than rounds, clamps a current value above max to 100, and gives 0 when
	 * either value is not positive.
	 */
	public static String getNotiPercent(long current, long max) {
		int percent = 0;
		if (current > 0 && max > 0) {
			if (current > max) {
				percent = 100;
			} else {
				percent = (int) (((double) current / max) * 100);
			}
		}
		return new StringBuilder(16).append(percent).toString();
	}
	
	private void init(Context context){
		View view = LayoutInflater.from(context).inflate(Brasaria_GetResId.GetId(mContext, "brasaria_update_loading", "layout"), null);
		ImageView imageView = view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_update_progress", "id"));
		mClipDrawable = (ClipDrawable) imageView.getDrawable();
		mSizeText = view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_upadate_tv1", "id"));
		mPercentText = view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_upadate_tv2", "id"));
		setContentView(view);
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent  event.getKeyCode() = "+event.getKeyCode());
		
		// Enter is consumed only on key up; its key-down event still reaches the default handling
		// below.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				Logs.i("info", "dispatchKeyEvent  按下了");
				return true;
			}
		}
		
		if((event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE )
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK|| event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)){
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and view ids come from Brasaria_GetResId.GetId by name and resource type.
		init(mContext);
	}
	
	
}
