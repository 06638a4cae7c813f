/*
 * getHttpData maps a request code to a url, a header set and a JSON body; post then encrypts the
 * body with the shared key, sends it through Brasaria_Go_Http and decrypts the reply with the same
 * key. Bodies come in two shapes, user-centre from ucenter and billing from billing, and the
 * helpers top them up with versions, role fields or map entries. Every input is read from the
 * Brasaria_Entry_Model singleton and static maps in Brasaria_Statics, which callers must fill
 * before calling. Every failure path returns null rather than throwing.
 */
package brasaria.android.h;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The numbered requests of Brasaria_GetData.getdata (numbers named in Brasaria_Statics). The packed
 * dex that held this class (asset brasaria.image1) is not in the project; this is written from its
 * callers. Each request is built from the maps and models the callers fill, posted as
 * jsonStr=DES(json, SecretKey)&dk=SecretDK like account/net/Brasaria_Account_BaseNet, and the reply
 * is handed back decrypted, as every caller parses it as JSON.
 */
public class GetHttpData {
	private static final String TAG = "info";

	public GetHttpData() {
	}

	/**
	 * Returns the decrypted reply, or null for an unknown code, a missing url, no reply, or any
	 * exception on the way, including a null model field.
	 */
	public String getHttpData(int code, Context context) {
		try {
			Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
			String user = model.netInitData.getUser_url();
			String core = model.netInitData.getUserCore_url();
			// billing stays null when the model has no billing url. The three billing requests
			// then stop at post's no-url check instead of posting to a bare suffix.
			String billing = Brasaria_Statics.IsNull(model.netInitData.getBilling_Url()) ? null
					: model.netInitData.getBilling_Url() + Brasaria_Statics.bUrl;
			HashMap<String, String> header = Brasaria_Statics.getHeader();
			JSONObject json;
			String url;
			switch (code) {
			case Brasaria_Statics.INIT:
				// INIT is the only request whose url comes from local config, the first entry of
				// initUrl, and it also carries the local ids in its body.
				url = model.localInitData.initUrl[0];
				json = ucenter("palm.platform.ucenter.init");
				json.put("serviceId", model.localInitData.serviceId);
				json.put("channelId", model.localInitData.channelId);
				json.put("deviceGroupId", model.localInitData.deviceGroupId);
				json.put("localeId", model.localInitData.localeId);
				json.put("opid", model.localInitData.opid);
				json.put("gameType", GameInfo.GameType);
				versions(json);
				break;
			case Brasaria_Statics.CHECKUPDATE:
				url = user;
				json = versions(ucenter("palm.platform.ucenter.checkUpdate"));
				break;
			case Brasaria_Statics.PAYMENT:
				url = billing;
				// Pay fields from mMapPayInfo go into options next to userId, and the versions are
				// added inside options, not at the top level.
				json = billing("0001", Brasaria_Statics.mMapPayInfo);
				versions(json.getJSONObject("options"));
				break;
			case Brasaria_Statics.GIFT:
				url = billing;
				json = billing("0003", Brasaria_Statics.mMapGiftInfo);
				role(json.getJSONObject("options"));
				break;
			case Brasaria_Statics.QUERYSSID:
				url = billing;
				// No map is used, so options hold only userId and the current ChargeInfo's order
				// id. A null mChargeInfo ends in the catch and returns null.
				json = billing("0004", null);
				json.getJSONObject("options").put("orderId", model.mChargeInfo.getOrderId());
				break;
			case Brasaria_Statics.BINDGAME:
				url = core;
				json = role(ucenter("palm.platform.ucenter.bindGame"));
				break;
			case Brasaria_Statics.SENDIDCARD:
				url = core;
				json = putAll(ucenter("palm.platform.ucenter.sendIdCardInfo"), Brasaria_Statics.mMapIdCardInfo);
				break;
			case Brasaria_Statics.LOGINAUTH:
				url = user;
				// The map entries are put first and userPlatformId after, so it replaces any map
				// entry of the same name.
				json = putAll(ucenter("palm.platform.ucenter.thirdLoginCheck"), Brasaria_Statics.mHashMap_Login);
				json.put("userPlatformId", Brasaria_LoginAuth.userPlatformId);
				break;
			case Brasaria_Statics.HEARTBEAT:
				url = model.netInitData.getHeartbeat_url();
				header = Brasaria_Statics.getHeartBeatHeader();
				json = role(ucenter("palm.platform.ucenter.heartbeat"));
				break;
			case Brasaria_Statics.FLOATFRESH:
				url = core;
				json = ucenter("palm.platform.ucenter.getMessageStatus");
				break;
			case Brasaria_Statics.LOGIN:
				url = user;
				// The login and register requests below differ only in service name and all take
				// their fields from mHashMap_GW_Login.
				json = putAll(ucenter("palm.platform.ucenter.commonLogin"), Brasaria_Statics.mHashMap_GW_Login);
				break;
			case Brasaria_Statics.LOGINDAHAN:
				url = user;
				json = putAll(ucenter("palm.platform.ucenter.dahanLogin"), Brasaria_Statics.mHashMap_GW_Login);
				break;
			case Brasaria_Statics.LOGINPHONETOKEN:
				url = user;
				json = putAll(ucenter("palm.platform.ucenter.phoneTokenLogin"), Brasaria_Statics.mHashMap_GW_Login);
				break;
			case Brasaria_Statics.REGIST:
				url = user;
				json = putAll(ucenter("palm.platform.ucenter.commonRegister"), Brasaria_Statics.mHashMap_GW_Login);
				break;
			case Brasaria_Statics.LOGINPHONEAUTHCODE:
				url = user;
				json = putAll(ucenter("palm.platform.ucenter.phoneVerifyCodeLogin"), Brasaria_Statics.mHashMap_GW_Login);
				break;
			default:
				Logs.e(TAG, "GetHttpData, no request for code " + code);
				return null;
			}
			// Every case that reaches this line has set url and json; header is the common one
			// except for HEARTBEAT.
			return post(context, code, url, json.toString(), header);
		} catch (Exception e) {
			Logs.e(TAG, "GetHttpData, code " + code + " is error, e == " + e);
		}
		return null;
	}

	/** GETs url into filepath; true when the whole body was written. */
	public boolean downLoadFile(String url, String filepath, Context context) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status outside 200–299 returns false before the target file is touched; e.g. 404
			// / 100 = 4, which is not 2.
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			File file = new File(filepath);
			// Missing parent folders are made first; a bare file name has no parent and skips this
			// step.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			Brasaria_Go_Http.copy(conn.getInputStream(), out);
			out.close();
			return true;
		} catch (Exception e) {
			Logs.e(TAG, "GetHttpData downLoadFile is error, e == " + e);
		}
		return false;
	}

	private String post(Context context, int code, String url, String json, HashMap<String, String> header) {
		if (Brasaria_Statics.IsNull(url)) {
			Logs.e(TAG, "GetHttpData, no url for code " + code);
			return null;
		}
		Logs.i(TAG, "GetHttpData, code " + code + " url == " + url);
		String key = Brasaria_Statics.SecretKey;
		// Only the body is encrypted; the header map is sent as given.
		String body = brasaria_android_SdkJni.EncryptToDESFromKey(json, key);
		String res = new Brasaria_Go_Http(context).Get_HttpString(url, body, false, true, header, 0);
		// A null reply stays null instead of being passed to the decrypt call.
		return res == null ? null : DK_CreateSecret.DecryptByDESFromStringKey(res, key);
	}

	/** {"service": ..., "sessionId": ...}, the user-centre form of account/net. */
	private JSONObject ucenter(String service) throws JSONException {
		// Every user-centre body starts with the service name, session id and user id from the
		// model; callers and helpers add the rest, and a later put replaces a key of the same
		// name.
		JSONObject json = new JSONObject();
		json.put("service", service);
		json.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
		json.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		return json;
	}

	/** {common: {...}, options: {...}}, the billing form of Brasaria_SSID_Info. */
	private JSONObject billing(String interfaceId, Map<String, ?> options) throws JSONException {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		JSONObject common = new JSONObject();
		common.put("interfaceId", interfaceId);
		common.put("serviceId", model.localInitData.serviceId);
		common.put("channelId", model.localInitData.channelId);
		common.put("deviceGroupId", model.localInitData.deviceGroupId);
		common.put("localeId", model.localInitData.localeId);
		common.put("sessionId", model.netInitData.getSessionId());
		common.put("tokenId", model.userInfo.getUserToken());
		JSONObject json = new JSONObject();
		json.put("common", common);
		// The map goes in first and userId last, so userId wins over a map key of the same name; a
		// null map leaves only userId.
		json.put("options", putAll(new JSONObject(), options).put("userId", model.userInfo.getUserID()));
		return json;
	}

	/**
	 * Adds to and returns the same object, so calls can be nested, as in versions(ucenter(...)).
	 */
	private JSONObject versions(JSONObject json) throws JSONException {
		GameInfo game = Brasaria_Entry_Model.getInstance().mGameInfo;
		json.put("sdkVersion", Brasaria_Statics.SDKVER);
		json.put("gameVersion", game.getGameVersion());
		json.put("gameResVersion", game.getGameResVersion());
		return json;
	}

	private JSONObject role(JSONObject json) throws JSONException {
		GameInfo game = Brasaria_Entry_Model.getInstance().mGameInfo;
		json.put("serverId", game.getGameServerId());
		json.put("serverName", game.getGameServerName());
		json.put("roleId", game.getRoleId());
		json.put("roleName", game.getRoleName());
		json.put("roleLv", game.getRoleLv());
		json.put("roleVipLv", game.getRoleVipLv());
		return json;
	}

	/**
	 * A null map adds nothing. With org.json, a null value removes that key instead of storing it.
	 */
	private JSONObject putAll(JSONObject json, Map<String, ?> map) throws JSONException {
		if (map != null) {
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				json.put(entry.getKey(), entry.getValue());
			}
		}
		return json;
	}
}
