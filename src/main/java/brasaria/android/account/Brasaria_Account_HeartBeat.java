/*
 * Background heartbeat that sleeps heartbeat_time minutes, fetches data 1009 and acts on the
 * reply. The reply updates the float window's feedback badge, copies real-name status and age into
 * Brasaria_Statics and the current user, and can trigger a play-limit or real-name tip on the UI
 * thread. startHeartbeat and stopHeartbeat drive a single worker through the run flag and mThread.
 * The loop also checks thread identity, so a worker that stopHeartbeat has released exits even if
 * a newer start sets run again. Each tip is kept in a field so a dialog that is still showing is
 * not stacked.
 */
package brasaria.android.account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetData;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_HeartBeat implements Runnable {

	/**
	 * Number of heartbeat cycles that reached the end of the sleep-and-fetch step. It is only
	 * logged.
	 */
	private int count = 0;
	private volatile Thread mThread = null;
	private volatile boolean run = false;
	/**
	 * Interval in minutes, held as a string and read once when the worker thread is created. A
	 * null or "0" value ends the loop on its first pass.
	 */
	private String mTime;
	private Brasaria_Tip mBrasaria_Tip;
	private Brasaria_Tip mBrasaria_Tip_For_Limit;

	/**
	 * Both buttons dismiss the tip, and only confirm exits the game. No new tip is shown while an
	 * earlier one is still up, so repeated heartbeats do not stack dialogs.
	 */
	private void showLimitTip(final String limit_desc) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mBrasaria_Tip_For_Limit != null && mBrasaria_Tip_For_Limit.isShowing()) {
					return;
				}
				mBrasaria_Tip_For_Limit = new Brasaria_Tip(
						Brasaria_Entry_Model.mActivity, true, null, null,
						limit_desc, new Brasaria_Tip.OnTipClickListener() {

							@Override
							public void onClickCancel() {
								mBrasaria_Tip_For_Limit.dismiss();
							}

							@Override
							public void onClickConfirm() {
								mBrasaria_Tip_For_Limit.dismiss();
								Brasaria_Statics.exitGame();
							}
						});
				mBrasaria_Tip_For_Limit.show();
			}
		});
	}

	
	/**
	 * Skipped while the account view is on screen, and only one such tip is shown at a time.
	 * Confirm exits the game and cancel logs the user out.
	 */
	private void showRealTip(final String limitCode,final String limit_desc) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A showing account view means the player is already on a login or switch screen,
				// so no logout prompt is needed.
				boolean isShowLogoutDialog=(Brasaria_Account.mBrasaria_Account_View == null||!Brasaria_Account.mBrasaria_Account_View.isShowing());
				if(isShowLogoutDialog){
					String exitGame = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_realname_tipbutton_exitgame");
					String switchAccount=Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,
							"brasaria_realname_tipbutton_switchaccount");
					boolean isShowDialog =false;
					if(mBrasaria_Tip == null ){
						isShowDialog=true;
					}else if(!mBrasaria_Tip.isShowing()){
						isShowDialog=true;
					}
					if(isShowDialog){
						mBrasaria_Tip = new Brasaria_Tip(
								Brasaria_Entry_Model.mActivity, true,
								exitGame, switchAccount,
								limit_desc,
								new Brasaria_Tip.OnTipClickListener() {
									
									@Override
									public void onClickConfirm() {
										mBrasaria_Tip.dismiss();
										Brasaria_Statics.exitGame();
									}
									
									@Override
									public void onClickCancel() {
										mBrasaria_Tip.dismiss();
										// LoginFlag 0 logs out through this class. Otherwise
										// Brasaria_Logout is called when the interface JSON reports
										// "Logout" as "Enabled". In every other case, including
										// unparseable JSON, only LogoutSuccess runs.
										if (Brasaria_Entry.LoginFlag == 0) {
											Brasaria_Account.logout();
										} else {
											String enableinterface = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
													.Brasaria_GetEnableInterface();
											try {
												JSONObject jsonObject = new JSONObject(enableinterface);
												if ("Enabled"
														.equals(jsonObject.getString("Logout"))) {
													Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
															.Brasaria_Logout();
												} else {
													Brasaria_Statics.LogoutSuccess();
												}
											} catch (JSONException e) {
												e.printStackTrace();
												Brasaria_Statics.LogoutSuccess();
											}
										}
									}
								});
						
						mBrasaria_Tip.show();						
					}
				}
				
			}
		});
	}
	
	
	@Override
	public void run() {

		// A thread that stopHeartbeat has let go of ends, even when a new one has set run again.
		while (run && mThread == Thread.currentThread()) {
			Logs.i("info", "Brasaria_Account_HeartBeat run...count == " + count);
			try {
				if (!Brasaria_Statics.IsNull(mTime) && !mTime.equals("0")) {
					// For mTime "5" this sleeps 5 * 1000 * 60 = 300000 ms before each request.
					Thread.sleep(Integer.parseInt(mTime) * 1000 * 60);
					String returndata = Brasaria_GetData.getdata(1009,
							Brasaria_Entry_Model.mActivity);
					if (!Brasaria_Statics.IsNull(returndata)) {
						// A parse failure here is outside the inner try, so the outer catch
						// handles it and count is not incremented for this cycle.
						JSONObject jsonObject = new JSONObject(returndata);
						try {
							JSONArray messages;
							int num = 0;
							JSONObject message;
							messages = jsonObject
									.getJSONObject("data")
									.getJSONArray(
											"messages");
							// num ends up as the last message's show value. For example, show
							// values 3 then 0 leave num at 0, and the badge is cleared.
							for (int i = 0; i < messages
									.length(); i++) {
								message = messages
										.getJSONObject(i);
								num = message
										.getInt("show");
							}
							if (num > 0) {
								BrasariaFloatManager
										.getInstance().mFeedBack = true;
								BrasariaFloatManager
								.getInstance()
								.refresh();
							} else {
								BrasariaFloatManager
										.getInstance().mFeedBack = false;
								BrasariaFloatManager
								.getInstance()
								.refresh();
							}	
							
								// The play-limit tip appears only when isLimit is the string "1".
								if (jsonObject.getJSONObject(
											"data")
											.has("limit")) {
									JSONObject limit = jsonObject
											.getJSONObject("data")
											.getJSONObject("limit");
									String isLimit = limit
											.getString("isLimit");
									String limitDesc = limit
											.getString("limitDesc");
									if ("1".equals(isLimit)) {
										showLimitTip(limitDesc);
									}
								}
								if (jsonObject.getJSONObject(
										"data").has("realnameLimit")) {
								if(Brasaria_Entry_Model.getInstance().userInfo!=null){
								Brasaria_Entry_Model.getInstance().userInfo.setID_CardInfo(jsonObject
										.getJSONObject("data")
										.getJSONObject(
												"realnameLimit"));	
								}
								JSONObject realnameLimit = jsonObject
										.getJSONObject("data").getJSONObject("realnameLimit");
								// A status of "2" marks the user as real-name authenticated and
								// any other status clears the flag. A missing status leaves the
								// flag as it was.
								if(realnameLimit.has("status")){
									String status=realnameLimit.getString("status");
									if("2".equals(status)){
										Brasaria_Statics.isRealnameAuthed_for3rd=true;
									}else{
										Brasaria_Statics.isRealnameAuthed_for3rd=false;
									}
								}
								if(realnameLimit.has("age")){
									Brasaria_Statics.mAge_for3rd=realnameLimit
											.getString("age");
								}
							}
							// realnameLimit is read again here for the blocking tip, which needs
							// is_limit "1" plus limit_code and limit_desc.
							if (jsonObject.getJSONObject(
									"data").has("realnameLimit")) {
								JSONObject realnameLimit = jsonObject
										.getJSONObject("data").getJSONObject("realnameLimit");
								if(realnameLimit.has("is_limit")){
									String is_limit=realnameLimit.getString("is_limit");
									if("1".equals(is_limit)){
										String limitcode=realnameLimit.getString("limit_code");
										String limit_desc=realnameLimit.getString("limit_desc");
										showRealTip(limitcode, limit_desc);
									}
								}
								
							}
						} catch (JSONException e) {
							// Any JSON error skips the rest of this cycle's parsing, but count
							// still advances and the loop goes on.
							Logs.e("info",
									"Brasaria_Account_HeartBeat is error, e = " + e);
						} catch (Exception e) {
							Logs.e("info",
									"Brasaria_Account_HeartBeat is error, e = " + e);
						}
					}
					count++;
				} else {
					Logs.i("info",
							"Brasaria_Account_HeartBeat stopHeartbeat, time is 0");
					// mThread stays set after this exit, so startHeartbeat creates no new worker
					// until stopHeartbeat clears it.
					run = false;
					break;
				}
			} catch (InterruptedException e) {
				// An interrupt from stopHeartbeat lands here. The loop condition then fails,
				// because run is false and mThread no longer refers to this thread.
				Logs.e("info", "Brasaria_Account_HeartBeat is error, e = " + e);
			} catch (Exception e) {
				Logs.e("info", "Brasaria_Account_HeartBeat is error, e = " + e);
			}
		}
	}

	/**
	 * run is set even when a worker already exists. In that case mTime is not re-read. If reading
	 * the interval throws, no thread is created and mThread stays null.
	 */
	public void startHeartbeat() {
		run = true;
		if (mThread == null) {
			try {
				mTime = Brasaria_Entry_Model.getInstance().netInitData
						.getHeartbeat_time();
				mThread = new Thread(this);
				mThread.start();
				Logs.i("info", "Brasaria_Account_HeartBeat startHeartbeat...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The thread is interrupted, so the loop ends during its current sleep, or after its current
	 * request.
	 */
	public void stopHeartbeat() {
		Logs.i("info", "Brasaria_Account_HeartBeat stopHeartbeat...");
		run = false;
		if (mThread != null) {
			mThread.interrupt();
		}
		// Clearing mThread makes any running worker fail its identity check and lets the next
		// start create a new thread.
		mThread = null;
		// Dropping the tip references means a later cycle creates a new tip even if an old one is
		// still on screen.
		mBrasaria_Tip = null;
		mBrasaria_Tip_For_Limit = null;
	}

}
