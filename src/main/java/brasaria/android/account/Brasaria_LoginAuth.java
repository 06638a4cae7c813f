/*
 * Checks a third-party login against the server: start() fetches the reply for request 1008,
 * passes it through a Brasaria_Handler, and LoginCheckResult parses it. A general limit turns a
 * success reply into a confirm-only tip followed by a failure report. A real-name limit instead
 * shows the exit or switch-account tip and reports nothing. Otherwise the reply fills the shared
 * user info, triggers register or login statistics and reaches the OnCompleteListener with the
 * session id. Context, listener and platform id are static, so the newest instance overrides
 * earlier ones.
 */
package brasaria.android.account;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetData;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_LoginAuth {
    private Brasaria_Handler mBrasaria_Handler;

    private static Context mContext;

    private static OnCompleteListener mOnCompleteListener;

    private String errorCode;

    private String message;

    private Brasaria_Tip mBrasaria_Tip;

    public static String userPlatformId;

    /**
     * On the UI thread runOnUiThread creates the handler at once; from any other thread it only
     * posts the task, and start() needs the handler, so it must not run before that task has.
     */
    public Brasaria_LoginAuth(Context context, String mUserPlatformId, OnCompleteListener onCompleteListener) {
        mContext = context;
        userPlatformId = mUserPlatformId;
        mOnCompleteListener = onCompleteListener;
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBrasaria_Handler = new Brasaria_Handler();
            }
        });
    }

    private void LoginCheckResult(String Json) {
        // Starts as the generic failure text; once errorDesc is read it replaces this, and the
        // catch below shows whichever value is current.
        message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_logincheck_fail", "string"));
        // An empty reply fails with code -1 and clears IsExecute at once, skipping the parse.
        if (Brasaria_Statics.IsNull(Json)) {
            Brasaria_Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
            mOnCompleteListener.onComplete_Fail(-1, message);
            Brasaria_Statics.IsExecute = false;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(Json);
                String status = jsonObject.getString("status");
                // errorCode and errorDesc are required even on success; if either is missing,
                // getString throws and the reply is reported as code 13.
                errorCode = jsonObject.getString("errorCode");
                message = jsonObject.getString("errorDesc");
                if ("1".equals(status)) {
                    JSONObject data = jsonObject.getJSONObject("data");

                    // The limit object is required whenever status is "1".
                    JSONObject limit = data.getJSONObject("limit");
                    String isLimit = limit.getString("isLimit");
                    final String limitDesc = limit.getString("limitDesc");
                    // Blocked login: this path returns without clearing IsExecute, which stays set
                    // until the user confirms the tip, and only then does the listener receive the
                    // server's errorCode.
                    if ("1".equals(isLimit)) {
                        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBrasaria_Tip = new Brasaria_Tip(mContext, true, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                        "brasaria_dialog_confirm"), null, limitDesc, new Brasaria_Tip.OnTipClickListener() {
                                    @Override
                                    public void onClickConfirm() {
                                        mBrasaria_Tip.cancel();
                                        Brasaria_Statics.IsExecute = false;
                                        mOnCompleteListener.onComplete_Fail(Integer.parseInt(errorCode), message);
                                    }

                                    @Override
                                    public void onClickCancel() {
                                    }
                                });
                                mBrasaria_Tip.show();
                            }
                        });
                        return;
                    }
                    
					if (data.has("realnameLimit")) {
						JSONObject realnameLimit = data.getJSONObject("realnameLimit");
						if (realnameLimit.has("status")) {
							String userRealnameStatus = realnameLimit.getString("status");
							// Real-name status "2" marks the user as authenticated; any other
							// value clears the flag, and a missing status leaves the value from an
							// earlier login.
							if ("2".equals(userRealnameStatus)) {
								Brasaria_Statics.isRealnameAuthed_for3rd = true;
							} else {
								Brasaria_Statics.isRealnameAuthed_for3rd = false;
							}
						}
						if (realnameLimit.has("age")) {
							Brasaria_Statics.mAge_for3rd = realnameLimit.getString("age");
						}
						if (realnameLimit.has("is_limit")) {
							if ("1".equals(realnameLimit.getString("is_limit"))) {
								// Real-name limit: the exit or switch-account tip replaces the
								// result, so the listener is never called and IsExecute is not
								// cleared on this path.
								showRealTip(realnameLimit.getString("limit_code"), realnameLimit.getString("limit_desc"));
								return;
							}
						}
					}
                    
                    // User info is parsed from the whole reply, not just the data object.
                    Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Server(jsonObject);
                    Brasaria_Entry_Model.getInstance().userInfo.setUserIsBrasariaUser(1);

                    // 游戏统计
                    String loginType = Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType();
                    // Only these two login types are counted; any other type sends no statistic.
                    if ("thirdHiddenRegister".equals(loginType)) {
                        Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
                    } else if ("thirdHiddenLogin".equals(loginType)) {
                        Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
                    }
                    // Overwrites userName with an empty string before data is serialised for the
                    // listener.
                    data.put("userName", "");
                    mOnCompleteListener.onComplete_Success(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(),
                            data.toString());
                } else {
                    Brasaria_Toast.makeText_ex(message, Toast.LENGTH_SHORT);
                    // Integer.parseInt throws for a non-numeric errorCode such as "E01", so that
                    // reply lands in the catch and is reported as code 13 instead.
                    mOnCompleteListener.onComplete_Fail(Integer.parseInt(errorCode), message);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logs.i("info", "LoginCheckResult, e == " + e);
                Brasaria_Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
                mOnCompleteListener.onComplete_Fail(13, message);
            }
            // Reached after the success, server-failure and exception paths, but not after either
            // early return above.
            Brasaria_Statics.IsExecute = false;
        }
    }

    private void showRealTip(String limitCode, final String limit_desc) {
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String exitGame = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_realname_tipbutton_exitgame");
                String switchAccount = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_realname_tipbutton_switchaccount");
                mBrasaria_Tip = new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true, exitGame, switchAccount, limit_desc,
                        new Brasaria_Tip.OnTipClickListener() {
                            @Override
                            public void onClickConfirm() {
                                mBrasaria_Tip.dismiss();
                                Brasaria_Statics.exitGame();
                            }

                            @Override
                            public void onClickCancel() {
                                // Cleared before logging out, so the stored login check is dropped
                                // when the user switches account.
                                Brasaria_Statics.mLoginAuth = null;
                                mBrasaria_Tip.dismiss();
                                String enableinterface = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
                                        .Brasaria_GetEnableInterface();
                                try {
                                    JSONObject object = new JSONObject(enableinterface);
                                    if ("Enabled".equals(object.getString("Logout"))) {
                                        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Logout();
                                    } else {
                                        Brasaria_Statics.LogoutSuccess();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Brasaria_Statics.LogoutSuccess();
                                }
                            }
                        });
                mBrasaria_Tip.show();
            }
        });
    }

    /**
     * The fetch runs on the calling thread. The reply is then handed to mBrasaria_Handler, so
     * LoginCheckResult runs where that handler dispatches.
     */
    public void start() {
        String Json = Brasaria_GetData.getdata(1008, Brasaria_Entry_Model.mActivity);
        Message msg = new Message();
        msg.obj = Json;
        // The callback is replaced on every start(), always pointing at this instance's
        // LoginCheckResult.
        mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {

            @Override
            public void handlerCallBack(String json) {
                LoginCheckResult(json);
            }
        });
        mBrasaria_Handler.sendMessage(msg);
    }

    /**
     * errCode is -1 for an empty reply, 13 for a reply that could not be parsed or handled, and
     * otherwise the server's errorCode.
     */
    public interface OnCompleteListener {
        public void onComplete_Success(String sessionId, String userInfo);

        public void onComplete_Fail(int errCode, String errDesc);
    }

}
