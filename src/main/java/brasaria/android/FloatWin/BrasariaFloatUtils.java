/*
 * Fetches message data on a background thread and turns it into the manager's mFeedBack flag.
 * run() requests data with code 1010 and reads data.messages. The "show" value of the last entry
 * sets or clears the flag, and refresh() follows either way. Any parse error is swallowed, leaving
 * the flag unchanged.
 */
package brasaria.android.FloatWin;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetData;

public class BrasariaFloatUtils implements Runnable{
	private Thread mThread = null;// 线程对象
	@Override
	public void run() {
		try {
			String str = Brasaria_GetData.getdata(1010, Brasaria_Entry_Model.mActivity);
			if (str == null) {
				return;
			}
			JSONObject json = new JSONObject(str);
			int show = 0;
			JSONObject data = json.getJSONObject("data");
			JSONArray arr = data.getJSONArray("messages");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject item = arr.getJSONObject(i);
				// Each pass overwrites show, so only the last message counts; an empty array
				// leaves 0 and clears mFeedBack.
				show= item.getInt("show");

			}
		
			if (show>0) {
				BrasariaFloatManager.getInstance().mFeedBack=true;
				BrasariaFloatManager.getInstance().refresh();
			}
			else {
				BrasariaFloatManager.getInstance().mFeedBack=false;
				BrasariaFloatManager.getInstance().refresh();
			}
		} catch (Exception e) {

		}
	
	}
	
	public void startFloat(){
		// Only one thread is started while mThread is set.
		if (mThread == null) {
			try {
				mThread = new Thread(this);
				mThread.start();
			} catch (Exception e) {
			}
		}
	}

	public void stopHeartbeat() {
		// Dropping the reference lets startFloat() start a fresh thread; a run already in progress
		// still completes.
		mThread = null;
	}


}
