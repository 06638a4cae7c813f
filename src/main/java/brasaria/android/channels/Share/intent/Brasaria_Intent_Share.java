/*
 * Init must run first, because the saved activity starts the chooser. A single bundle key carries
 * either an image path or plain text, and the intent's type and extra follow from which it turns
 * out to be.
 */
package brasaria.android.channels.Share.intent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import brasaria.android.share.Brasaria_Base_Share;
import brasaria.android.share.Brasaria_Share_Callback;
import brasaria.tools.android.logs.Logs;

/**
 * Share channel through Android's own share intent (ACTION_SEND in a chooser). The share type only
 * picks the target in the vendor channels, so every type opens the same chooser. Success means the
 * chooser was started, as the intent gives no share result back.
 */
public class Brasaria_Intent_Share extends Brasaria_Base_Share {
	private static final String TAG = "Brasaria_Intent_Share -- ";

	private Activity mActivity;

	@Override
	public void Init(Activity activity) {
		mActivity = activity;
	}

	/**
	 * An existing file is shared as an image stream, anything else as text.
	 */
	@Override
	public void Brasaria_SendShare(int Type, Bundle bundle, Brasaria_Share_Callback Callback) {
		// A missing key gives "", which is not a file, so an empty text is shared.
		String content = bundle.getString("our_share_imagepath", "");
		Intent intent = new Intent(Intent.ACTION_SEND);
		File file = new File(content);
		// isFile is false for folders and paths that do not exist, so such strings go out as text.
		if (file.isFile()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		} else {
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, content);
		}
		try {
			// A null title leaves the chooser's default title. Any exception thrown while starting
			// it reports failure with code -1.
			mActivity.startActivity(Intent.createChooser(intent, null));
			Logs.i("info", TAG + "Brasaria_SendShare type = " + Type + ", content = " + content);
			Callback.Brasaria_Success();
		} catch (Exception e) {
			Logs.e("info", TAG + "Brasaria_SendShare is error, e == " + e);
			Callback.Brasaria_Fail(-1);
		}
	}
}
