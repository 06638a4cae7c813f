/*
 * Provides the drop target window that BrasariaFloatClose adds while the button is dragged. It
 * inflates a layout holding one target image, records that image's layout size, and switches the
 * image between two states depending on whether the button is over it.
 */
package brasaria.android.FloatWin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class BrasariaFloatLauncher extends LinearLayout {
	private Context mContext;
	private View mView;
	public ImageView launcherImg;
	public int width;
	public int height;
	public BrasariaFloatLauncher(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	private BrasariaFloatLauncher(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	private void init() {
		mView = LayoutInflater.from(mContext).inflate(Brasaria_GetResId.GetId(mContext, "brasaria_float_launcher", "layout"), this);
		launcherImg = mView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_float_launcher_img", "id"));
		// These are layout-param values, so they may be MATCH_PARENT or WRAP_CONTENT constants
		// rather than pixels; isReadyToLaunch adds height in its bottom test.
		width = launcherImg.getLayoutParams().width;
		height = launcherImg.getLayoutParams().height;
		Logs.i("info", "launcherImg  width="+width+"height="+height);
    }
	
	
	public void updateLauncherStatus(boolean readyToLaunch) {
		if (readyToLaunch){
			launcherImg.setImageResource(Brasaria_GetResId.GetId(mContext, "brasaria_float_delete_up", "drawable"));
		} else {
			launcherImg.setImageResource(Brasaria_GetResId.GetId(mContext, "brasaria_float_delete_on", "drawable"));
		}
	}
}
