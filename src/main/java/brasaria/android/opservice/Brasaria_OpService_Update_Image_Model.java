/*
 * A lazily created singleton that carries the upload url and the page's callback from the bridge
 * to the upload activity, with a flag for whether that activity has started. cleanUpdateImageModel
 * resets all three.
 */
package brasaria.android.opservice;

import brasaria.android.utils.jsbridge.CallBackFunction;

/**
 * The page's pending image upload (invokeSdkUploadImg), handed to Brasaria_OpService_Activity.
 */
public class Brasaria_OpService_Update_Image_Model {

	private static Brasaria_OpService_Update_Image_Model mInstance;

	/** Brasaria_OpService_Activity 已启动 */
	private boolean mOpServiceActFlag;
	private String mUpdateUrl;
	private CallBackFunction mCallBackFunction;

	public static Brasaria_OpService_Update_Image_Model getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_OpService_Update_Image_Model();
		}
		return mInstance;
	}

	public void setOpServiceActFlag(boolean flag) {
		mOpServiceActFlag = flag;
	}

	public boolean getOpServiceActFlag() {
		return mOpServiceActFlag;
	}

	/**
	 * fileSize is not kept: Brasaria_OpService_Net.toUpdateImage compresses every image to 200 KB
	 * at most.
	 */
	public void setUpdateImageInfo(String url, String fileSize, CallBackFunction function) {
		mUpdateUrl = url;
		mCallBackFunction = function;
	}

	public String getUpdateUrl() {
		return mUpdateUrl;
	}

	public CallBackFunction getCallBackFunction() {
		return mCallBackFunction;
	}

	/**
	 * After clearing, getCallBackFunction returns null, so an answer based on it then sends
	 * nothing to the page.
	 */
	public void cleanUpdateImageModel() {
		mOpServiceActFlag = false;
		mUpdateUrl = null;
		mCallBackFunction = null;
	}
}
