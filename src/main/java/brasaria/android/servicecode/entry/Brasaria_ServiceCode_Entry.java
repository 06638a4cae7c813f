/*
 * One shared instance whose Context is replaced on every getInstance call, so
 * Brasaria_getServiceCode reads the product code with whichever context was passed last.
 */
package brasaria.android.servicecode.entry;

import android.content.Context;

import brasaria.android.account.prompt.Brasaria_Protocol;
import brasaria.tools.android.logs.Logs;

/**
 * The service code that identifies this game build to the SDK's services: the product code of
 * brasaria.cfg (serviceId + channelId + deviceGroupId + localeId, as the protocol pages' pcode and
 * the push pCode build it), followed by the caller's guid when one is given.
 */
public class Brasaria_ServiceCode_Entry {

	private static Brasaria_ServiceCode_Entry mInstance;
	private Context mContext;

	public static Brasaria_ServiceCode_Entry getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Brasaria_ServiceCode_Entry();
		}
		mInstance.mContext = context;
		return mInstance;
	}

	public String Brasaria_getServiceCode(String guid) {
		// Plain concatenation: with a product code "A1" and guid "42" the result is "A142", and a
		// null guid adds the text "null".
		String serviceCode = Brasaria_Protocol.get_pcode(mContext) + guid;
		Logs.i("info", "Brasaria_getServiceCode, serviceCode == " + serviceCode);
		return serviceCode;
	}
}
