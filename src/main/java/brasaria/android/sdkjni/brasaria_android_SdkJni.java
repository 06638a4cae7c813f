/*
 * Static helpers for the protocol's key, DES wrapping and MD5 digests. Encryption takes its key
 * from the caller and appends Brasaria_Statics.SecretDK, while decryption always uses
 * Brasaria_Statics.SecretKey, so that field alone decides which key can read a reply. RunSign and
 * AnalysisAppinfo only write a warning to the log and return without checking anything.
 */
package brasaria.android.sdkjni;

import android.content.Context;
import android.util.Log;

import brasaria.android.c.Brasaria_CrashInfo;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.secret.DK_CreateMD5;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Java in place of the natives of libbrasaria_sdk_a, which is not in the project.
 * The protocol key comes from key "publicKey" of assets/brasaria.cfg (shared with the stand-in
 * server); the DES twins are those of DK_CreateSecret.
 * RunSign and AnalysisAppinfo are NOT rebuilt: they check the app against reference values that
 * live only in the missing library, so here they only log that they are not rebuilt.
 */
public class brasaria_android_SdkJni {
	public static final String TAG = "brasaria_sdkjni";

	/** Signature check of the native library: not rebuilt. */
	public static void RunSign(Context context) {
		Log.w(TAG, "RunSign is not rebuilt (native library missing)");
	}

	/** App info check of the native library: not rebuilt. */
	public static void AnalysisAppinfo(String gameInfo) {
		Log.w(TAG, "AnalysisAppinfo is not rebuilt (native library missing)");
	}

	/** The protocol key: "publicKey" of assets/brasaria.cfg, read with Brasaria_Entry_Model.mActivity. */
	public static String getPublicKey() {
		return Brasaria_Statics.get_cfg_value("publicKey");
	}

	/** Same wire form as Brasaria_Account_BaseNet.GetData. */
	public static String EncryptToDESFromKey(String data, String key) {
		// Example: data that encrypts to X is sent as "jsonStr=X&dk=" followed by SecretDK; the
		// key itself is not included.
		return "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(data, key) + "&dk=" + Brasaria_Statics.SecretDK;
	}

	public static String DecryptByDESFromKey(String data) {
		return DK_CreateSecret.DecryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
	}

	/** MD5 of the APK file, lowercase hex; "" when the path is unknown. */
	public static String geta(Context context) {
		// This is a digest of the whole APK file, so any change to the package's bytes changes it.
		return DK_CreateMD5.Create_FileMD5(Brasaria_Statics.GetApkPath(context));
	}

	/** MD5 of the first signing certificate, lowercase hex; "" on failure. */
	public static String GetKeystore(Context context) {
		return new Brasaria_CrashInfo(context).getSign();
	}

	/** Order sign: MD5 (uppercase hex) of the six fields joined in order. */
	public static String CreateToMD5To3C(String sdkVer, String sdkOrderId, String chargeUnitId,
			String userId, String virtualCoinUnit, String orderId) {
		// The fields are joined with no separator, and a null field adds the text "null". The six
		// values must therefore match exactly what the other side joins.
		return DK_CreateSecret.CreateToMD5(sdkVer + sdkOrderId + chargeUnitId + userId + virtualCoinUnit + orderId);
	}
}
