/*
 * Opens the system content picker at once and does all its work in onActivityResult. The upload
 * url and the page's callback are read from the shared model singleton, which must be set before
 * this activity starts. Every path hands the page a reply through answer, and the activity
 * finishes as soon as the picker returns, without waiting for the upload.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 客服上传图片: started by the page's invokeSdkUploadImg. Lets the user pick an image, uploads it
 * with Brasaria_OpService_Net.toUpdateImage and answers the page with the server's reply, or
 * {"status":"1"} when nothing was picked or the upload failed without a reply.
 */
public class Brasaria_OpService_Activity extends Activity {

	/**
	 * Static reference to the running instance, set in onCreate and cleared in onDestroy.
	 */
	public static Activity mOpService_Activity;
	private static final int REQUEST_CODE_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOpService_Activity = this;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Brasaria_OpService_Update_Image_Model model = Brasaria_OpService_Update_Image_Model.getInstance();
		// The callback is read before the upload starts, so the anonymous listener keeps it even
		// if the model is cleared later.
		final CallBackFunction function = model.getCallBackFunction();
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			// toUpdateImage reads a file path; it recompresses the image to JPEG
			File file = new File(getCacheDir(), "opservice_upload.jpg");
			try {
				OutputStream out = new FileOutputStream(file);
				Brasaria_Go_Http.copy(getContentResolver().openInputStream(data.getData()), out);
				out.close();
				Brasaria_OpService_Net.getInstance(this).toUpdateImage(model.getUpdateUrl(), file.getPath(), new Brasaria_OpServiceCallBack() {
					@Override
					public void Brasaria_Success(JSONObject obj) {
						answer(function, obj);
					}

					@Override
					public void Brasaria_Fail(JSONObject obj) {
						answer(function, obj);
					}
				});
			} catch (Exception e) {
				Logs.e("info", "opservice upload image e =" + e);
				answer(function, null);
			}
		} else {
			answer(function, null);
		}
		// finish does not wait for the upload; the listener answers later through the captured
		// function.
		finish();
	}

	private static void answer(CallBackFunction function, JSONObject res) {
		Logs.i("info", "opservice upload image res =" + res);
		if (function != null) {
			// The reply string is passed through WebViewDataEnCode before it reaches the page.
			// With no function set, nothing is sent.
			function.onCallBack(Brasaria_Statics.WebViewDataEnCode(res != null ? res.toString() : "{\"status\":\"1\"}"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mOpService_Activity = null;
		// onDestroy runs whether or not a file was picked, so the started flag is cleared on every
		// exit.
		Brasaria_OpService_Update_Image_Model.getInstance().setOpServiceActFlag(false);
	}
}
