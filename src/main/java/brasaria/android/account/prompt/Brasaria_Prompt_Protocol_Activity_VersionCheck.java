/*
 * Asks the user-center service for the latest privacy-agreement version and stores it with the
 * helpers on Brasaria_Prompt_Protocol_Activity. The request is DES-encrypted through the JNI
 * helper, and the response is decrypted before parsing. On the first run it only records the
 * version. A strictly newer version also stores the content and sets the flag to "needshow", so
 * the protocol popup shows on the next launch. All failures are logged and swallowed.
 */
package brasaria.android.account.prompt;

import android.util.Log;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;

class Brasaria_Prompt_Protocol_Activity_VersionCheck implements Runnable
{
	@Override
	public void run(){
		JSONObject request = new JSONObject();
		try {
			request.put("service", "palm.platform.ucenter.agreementVersion");
			request.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
			String encryptedRequest = brasaria_android_SdkJni.EncryptToDESFromKey(request.toString(), Brasaria_Statics.SecretKey);
			String response = "";
			response = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(Brasaria_Entry_Model.getInstance().netInitData.getUser_url(), encryptedRequest, false, true, Brasaria_Statics.getHeader(),0);
			// An empty response skips parsing and leaves the stored values unchanged.
			if (!Brasaria_Statics.IsNull(response)) {
				String res = brasaria_android_SdkJni.DecryptByDESFromKey(response);
				Log.i("msg", "getAllInfoFromUserCenter, res == "+res);
				JSONObject resjson = new JSONObject(res);
				String status = resjson.getString("status");
				// Any status other than "1" leaves the stored values untouched.
				if("1".equals(status)) {
					JSONObject data = resjson.getJSONObject("data");		
					String privacyAgreementContentVersion = String.valueOf(data.getInt("privacyAgreementContentVersion"));
					String privacyAgreementContent = data.getString("privacyAgreementContent");
					// Example: stored "-1" and server 3 saves 3 without touching the flag; stored
					// 3 and server 4 saves 4 and sets "needshow"; an equal or lower server version
					// changes nothing.
					if("-1".equals(Brasaria_Prompt_Protocol_Activity.getConcealProtocolVersion(Brasaria_Entry_Model.mActivity))) {
						Brasaria_Prompt_Protocol_Activity.saveConcealProtocolVersion(Brasaria_Entry_Model.mActivity, privacyAgreementContentVersion);
					}
					else if(Integer.parseInt(privacyAgreementContentVersion) > Integer.parseInt(Brasaria_Prompt_Protocol_Activity.getConcealProtocolVersion(Brasaria_Entry_Model.mActivity))) {
						Brasaria_Prompt_Protocol_Activity.saveConcealProtocolVersion(Brasaria_Entry_Model.mActivity, privacyAgreementContentVersion);
						Brasaria_Prompt_Protocol_Activity.saveProtocolFlag(Brasaria_Entry_Model.mActivity, "needshow");
						Brasaria_Prompt_Protocol_Activity.saveConcealProtocolContent(Brasaria_Entry_Model.mActivity, privacyAgreementContent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("msg", "getAllInfoFromUserCenter is error, e == "+e);
		}
	}
}
