/*
 * Reports completed charges to the billing server and keeps a local SQLite queue of reports that
 * did not get through. SynSSID builds the request with ReqData, which puts the header from
 * ReqData_head under "common" and the charge fields plus a signature under "options". It then
 * DES-encrypts the request, sends it and checks the decrypted reply. On failure with saving on,
 * the charge is queued through SaveSSID. QuerySSID later walks the queue, resends each row through
 * SynSSID with saving off, and deletes a row once the server accepts it, all against the database
 * name, version, table and columns declared at the end.
 */
package brasaria.android.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;
import brasaria.tools.android.sqlite.DK_UseSqlLite;

/**
 * 计费信息同步控制类
 * @ClassName: Brasaria_SSID_Info
 */
public class Brasaria_SSID_Info {

	/**
	 * 保存SSID计费请求信息
	 */
	private void SaveSSID(Context context,ContentValues _ContentValues)
	{
		// Opens, inserts and closes on every call; a failure is only printed and the database is
		// closed on that path too, so a report that cannot be stored is dropped.
		DK_UseSqlLite main_dk_UseSqlLite = new DK_UseSqlLite(context);
		try 
		{
			main_dk_UseSqlLite.OpenWriteDB(SSID_DB_Name, SSID_DB_Version, SSID_DB_Info);
			main_dk_UseSqlLite.AddDatatoDB(_ContentValues, SSID_DB_Table_Name);
			main_dk_UseSqlLite.CloseDB();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			main_dk_UseSqlLite.CloseDB();
		}
	}
	
	/**
	 * 查询SSID，逐条重新同步，成功后删除
	 */
	public void QuerySSID(Context context)
	{
		DK_UseSqlLite main_dk_UseSqlLite = new DK_UseSqlLite(context);
		
		try 
		{
			// The database stays open for the whole pass, including every network call and pause
			// inside the loop.
			main_dk_UseSqlLite.OpenWriteDB(SSID_DB_Name, SSID_DB_Version, SSID_DB_Info);
			// All-null arguments read every row and every column of the table.
			Cursor _Cursor = main_dk_UseSqlLite.QueryDB(SSID_DB_Table_Name, null, null, null, null, null, null, null);
			if(_Cursor != null)
			{
				// The loop runs by this count and moves the cursor once per pass; an empty table
				// gives zero passes.
				int tmp_Int_Cursor_Count = _Cursor.getCount();
				_Cursor.moveToFirst();
				for(int i = 0; i < tmp_Int_Cursor_Count; i++)
				{
					HashMap<String,String> mSSID_Map  = new HashMap<String,String>();
					// Copies each column of the current row into a map keyed by column name in
					// SSID_DB_Field order; DK_ID is read too but never sent.
					for(int j = 0; j < SSID_DB_Field.length; j++)
					{
						String tmp_String = _Cursor.getString(_Cursor.getColumnIndex(SSID_DB_Field[j]));
						mSSID_Map.put(SSID_DB_Field[j], tmp_String);
					}
					
					// Resends with saving off, so a row that fails again is left as it is rather
					// than queued a second time; the user ID comes from the current session, not
					// from the stored userId column.
					if(SynSSID(mSSID_Map.get("chargeCash"), 
							mSSID_Map.get("currencyType"), 
							mSSID_Map.get("propId"), 
							mSSID_Map.get("propName"), 
							Brasaria_Entry_Model.getInstance().userInfo.getUserID(), 
							mSSID_Map.get("virtualCoinUnit"), 
							mSSID_Map.get("virtualCoin"), 
							mSSID_Map.get("orderId"), 
							mSSID_Map.get("sdkOrderId"), 
							mSSID_Map.get("chargeTime"), 
							mSSID_Map.get("chargeUnitId"),
							false))
					{
						boolean isOk = false;
						// Deletes by sdkOrderId, so every queued row sharing that id is removed at
						// once.
						isOk = main_dk_UseSqlLite.DeleteDataFromDB(SSID_DB_Table_Name, "sdkOrderId", mSSID_Map.get("sdkOrderId"));
						Logs.i("info", "QuerySSID, delete data, isok = "+isOk);
					}
					
					// Waits one second between rows, so a pass blocks the calling thread for about
					// a second per row plus network time; an interrupt lands in the catch and ends
					// the pass.
					Thread.sleep(1000);
					_Cursor.moveToNext();
				}
				_Cursor.close();
			}
			main_dk_UseSqlLite.CloseDB();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			main_dk_UseSqlLite.CloseDB();
		}
	}
	
	/**
	 * 同步SSID
	 * @param _String_chargeCash 充值金额
	 * @param _String_currencyType 充值币种
	 * @param _String_propId 充值道具
	 * @param _String_propName 充值道具名称
	 * @param _String_userId 用户ID
	 * @param _String_virtualCoinUnit 虚拟币单位
	 * @param _String_virtualCoin 虚拟币数目
	 * @param _String_orderId 订单ID
	 * @param _String_sdkOrderId SDK自增ID
	 * @param _String_chargeTime 充值时间
	 * @param _String_chargeUnitId 渠道订单ID
	 * @param _b_issave 同步失败时是否存入本地
	 * @return 返回同步情况
	 */
	public boolean SynSSID(String _String_chargeCash,String _String_currencyType,
			String _String_propId,String _String_propName,
			String _String_userId,String _String_virtualCoinUnit,
			String _String_virtualCoin,String _String_orderId,
			String _String_sdkOrderId,String _String_chargeTime,
			String _String_chargeUnitId,boolean _b_issave)
	{
		// Stays false unless the reply parses and matches, so a null reply, unreadable JSON or a
		// missing key all count as failure.
		boolean isOk = false;//访问Bill接口成功标志

		String HostUrl = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+"/gameClient/main.do";
		String paramString = ReqData(_String_chargeCash, 
				_String_currencyType, 
				_String_propId, 
				_String_propName, 
				_String_userId, 
				_String_virtualCoinUnit, 
				_String_virtualCoin, 
				_String_orderId, 
				_String_sdkOrderId, 
				_String_chargeTime, 
				_String_chargeUnitId);
		// The whole JSON text is DES-encrypted with SecretKey, then wrapped as the form body
		// jsonStr=<cipher>&dk=<SecretDK>.
		paramString = DK_CreateSecret.EncryptByDESFromStringKey(paramString, Brasaria_Statics.SecretKey);
		paramString = "jsonStr="+paramString+"&dk="+Brasaria_Statics.SecretDK;

		String _String_Result = null;

		Brasaria_Go_Http mPaySs2ReqServer = new Brasaria_Go_Http(
				Brasaria_Entry_Model.mActivity);
		_String_Result = mPaySs2ReqServer.Get_HttpString(HostUrl, paramString, false, true,Brasaria_Statics.getHeader(), 0);
		// A null result skips the parse and leaves isOk false.
		if(_String_Result != null)
		{
			// The reply is decrypted with the same key as the request before it is read as JSON.
			String _String_Result_des = DK_CreateSecret.DecryptByDESFromStringKey(_String_Result,
					Brasaria_Statics.SecretKey);
			
			Logs.i("info", "SynSSID des result == "+_String_Result_des);
			try
			{
				JSONObject mJsonObject = (new JSONObject(_String_Result_des))
						.getJSONObject("common");

				int status = mJsonObject.getInt("status");
				int reset = mJsonObject.getInt("reset");
				// Success needs both values. For example, status 0 with reset 21001 is a failure
				// and is queued when _b_issave is true.
				if(0 != status || 21000 != reset)
				{
					isOk = false;
				}
				else
				{
					isOk = true;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		//存储
		if(!isOk && _b_issave)
		{
			ContentValues _ContentValues = new ContentValues();
			_ContentValues.put("chargeCash",_String_chargeCash);
			_ContentValues.put("currencyType",_String_currencyType);
			_ContentValues.put("propId",_String_propId);
			_ContentValues.put("propName",_String_propName);
			_ContentValues.put("userId",_String_userId);
			_ContentValues.put("virtualCoinUnit",_String_virtualCoinUnit);
			_ContentValues.put("virtualCoin",_String_virtualCoin);
			_ContentValues.put("orderId",_String_orderId);
			_ContentValues.put("sdkOrderId",_String_sdkOrderId);
			_ContentValues.put("chargeTime",_String_chargeTime);
			_ContentValues.put("chargeunitId",_String_chargeUnitId);

			// Stores through the activity context held by Brasaria_Entry_Model rather than a
			// caller-supplied one.
			SaveSSID(Brasaria_Entry_Model.mActivity, _ContentValues);
		}
		return isOk;
	}

	/**
	 * Turns null into an empty string so every JSON field is present.
	 */
	private String isStringNull(String _s)
	{
		if(null == _s)
		{
			return "";
		}
		return _s;
	}

	/**
	 * Uses "-1" for whatever Brasaria_Statics.IsNull rejects; it is applied to the virtual coin
	 * fields and to the unit passed into the signature, so both carry the same value.
	 */
	private String isStringNull_2(String _s)
	{
		if(Brasaria_Statics.IsNull(_s))
		{
			return "-1";
		}
		return _s;
	}

	/**
	 * 请求公共头信息
	 * 
	 * @return
	 */

	private JSONObject ReqData_head()
	{
		JSONObject mJSONObject = new JSONObject();
		try 
		{
			// Device details go in a nested object under "device"; idfa and deviceUniqueId are
			// always empty strings, and the other header values fall back to empty strings.
			JSONObject mJSONObject2 = new JSONObject();
			mJSONObject.put("interfaceId", "0007");//接口Id
			mJSONObject.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			mJSONObject.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			mJSONObject.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			mJSONObject.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			mJSONObject.put("tokenId", isStringNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));

			mJSONObject2.put("mac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			mJSONObject2.put("idfa", "");
			mJSONObject2.put("deviceUniqueId", "");
			mJSONObject2.put("phoneNum", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")));

			mJSONObject.put("device", mJSONObject2);

		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return mJSONObject;
	}

	/**
	 * 组装同步请求数据（含签名）
	 * @return
	 */

	private String ReqData(String _String_chargeCash,String _String_currencyType,
			String _String_propId,String _String_propName,
			String _String_userId,String _String_virtualCoinUnit,
			String _String_virtualCoin,String _String_orderId,
			String _String_sdkOrderId,String _String_chargeTime,
			String _String_chargeUnitId)
	{
		// Builds {"common": header, "options": charge fields} and returns it as text; a
		// JSONException is only printed and leaves whatever fields were already added.
		JSONObject mJSONObject = new JSONObject();
		JSONObject mproductInfo_JSONObject = new JSONObject();
		try
		{
			mproductInfo_JSONObject.put("chargeCash", isStringNull(_String_chargeCash));
			mproductInfo_JSONObject.put("currencyType", isStringNull(_String_currencyType));
			mproductInfo_JSONObject.put("propId", isStringNull(_String_propId));
			mproductInfo_JSONObject.put("propName", isStringNull(_String_propName));
			mproductInfo_JSONObject.put("userId", isStringNull(_String_userId));
			mproductInfo_JSONObject.put("virtualCoinUnit", isStringNull_2(_String_virtualCoinUnit));
			mproductInfo_JSONObject.put("virtualCoin", isStringNull_2(_String_virtualCoin));
			mproductInfo_JSONObject.put("orderId", isStringNull(_String_orderId));
			mproductInfo_JSONObject.put("sdkOrderId", isStringNull(_String_sdkOrderId));
			mproductInfo_JSONObject.put("chargeTime", isStringNull(_String_chargeTime));
			mproductInfo_JSONObject.put("chargeUnitId", isStringNull(_String_chargeUnitId));
			mproductInfo_JSONObject.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
			mproductInfo_JSONObject.put("gameClientVersion", isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()));

			// The signature comes from native code over six values in a fixed order, with the same
			// null defaults as the fields above.
			String tmp_String = brasaria_android_SdkJni.CreateToMD5To3C(isStringNull(Brasaria_Statics.SDKVER),
					isStringNull(_String_sdkOrderId), 
					isStringNull(_String_chargeUnitId), 
					isStringNull(_String_userId), 
					isStringNull_2(_String_virtualCoinUnit), 
					isStringNull(_String_orderId));
			mproductInfo_JSONObject.put("sign", isStringNull(tmp_String));
			// signKey is also supplied by native code, from the activity.
			mproductInfo_JSONObject.put("signKey", brasaria_android_SdkJni.GetKeystore(Brasaria_Entry_Model.mActivity));

			mJSONObject.put("common", ReqData_head());
			mJSONObject.put("options", mproductInfo_JSONObject);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}

		return mJSONObject.toString();
	}
	
	/**
	 * Database file, schema version and table shared by SaveSSID and QuerySSID; changing any of
	 * them points both at a different store.
	 */
	public final static String SSID_DB_Name = "SSID_Info_v1.db";
	public final static int SSID_DB_Version = 1;
	public final static String SSID_DB_Table_Name = "SSID_Info_Table";

	/**
	 *
	 * chargeCash:充值金额
	 * currencyType: 充值币种
	 * propId: 充值道具
	 * propName: 充值道具名称
	 * userId: 用户ID
	 * virtualCoinUnit: 虚拟币单位
	 * virtualCoin:虚拟币数目
	 * orderId:订单ID
	 * sdkOrderId: SDK自增ID
	 * chargeTime: 充值时间
	 * chargeUnitId:渠道订单ID
	 */
	public final static String[] SSID_DB_Field = new String[] { "DK_ID",
		"chargeCash",
		"currencyType", 
		"propId",
		"propName",
		"userId",
		"virtualCoinUnit",
		"virtualCoin",
		"orderId",
		"sdkOrderId",
		"chargeTime",
		"chargeUnitId"
	};

	/**
	 * Pairs the table name with its column definition for OpenWriteDB. DK_ID is an
	 * autoincrementing key and every other column is text; these names must match SSID_DB_Field
	 * and the keys written by SynSSID.
	 */
	public final static String SSID_DB_Info[][] = new String[][] {
		/** Table 1 **/
		{
			SSID_DB_Table_Name,
			"DK_ID integer primary key autoincrement," 
			+ "chargeCash text," 
			+ "currencyType text,"
			+ "propId text," 
			+ "propName text,"
			+ "userId text,"
			+ "virtualCoinUnit text,"
			+ "virtualCoin text,"
			+ "orderId text,"
			+ "sdkOrderId text,"
			+ "chargeTime text,"
			+ "chargeUnitId text"
		}
	};
}
