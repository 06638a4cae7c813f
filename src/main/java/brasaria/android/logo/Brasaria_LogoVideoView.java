/*
 * A VideoView whose measured size comes straight from the parent's measure specs, so the video is
 * stretched to fill the space it is given instead of keeping its aspect ratio.
 */
package brasaria.android.logo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 视频播放
 */
public class Brasaria_LogoVideoView extends VideoView {

	public Brasaria_LogoVideoView(Context context) {
		super(context);
	}

	public Brasaria_LogoVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Brasaria_LogoVideoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec size for EXACTLY and AT_MOST, and 0 when the spec is
		// UNSPECIFIED.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
