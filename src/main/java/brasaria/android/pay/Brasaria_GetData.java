package brasaria.android.pay;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import brasaria.android.account.Brasaria_Account;

/**
 * GetHttpData is set by Loadc from the asset dex, or else on first use from the app's own classes
 * (brasaria.android.h.GetHttpData). On any failure downloadfile and getdata return false or null.
 */
public class Brasaria_GetData {
	private static Class<?> GetHttpData;
	private static DexClassLoader mDexClassLoader;

	/**
	 * Buffers the whole stream in 512-byte chunks, then passes it through
	 * Brasaria_Statics.GetBytes. Returns null for an empty stream or on error.
	 */
	private static byte[] GetDataBytes(Context mContext, InputStream mInputStream) {
		byte[] mBytes = null;
		try {
			ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
			DataInputStream mDataInputStream = new DataInputStream(mInputStream);
			try {
				int count = -1;
				byte[] buffer = new byte[512];
				while ((count = mDataInputStream.read(buffer)) > -1) {
					mByteArrayOutputStream.write(buffer, 0, count);
				}
				if (mByteArrayOutputStream.size() > 0) {
					mBytes = Brasaria_Statics.GetBytes(mByteArrayOutputStream.toByteArray());
				}
				mByteArrayOutputStream.close();
				mDataInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		return mBytes;
	}

	/**
	 * Runs once per process. After mDexClassLoader is set, later calls do nothing, even with
	 * another fileName. An already extracted file is reused, so a newer asset is not re-extracted.
	 */
	public static void Loadc(Context mContext, String fileName) {
		if (mDexClassLoader == null) {
			try {
				String dexPath = mContext.getFilesDir() + "/" + fileName;
				File extractFile = new File(dexPath);
				if (extractFile.exists()) {
					File dexOutputDir = mContext.getDir("dex", 0);
					mDexClassLoader = new DexClassLoader(dexPath, dexOutputDir.getAbsolutePath(), null, mContext.getClassLoader());
				} else {
					// First run: extract the dex from the assets into the private files directory
					InputStream mInputStream = mContext.getAssets().open(fileName);
					byte[] mBytes = GetDataBytes(mContext, mInputStream);
					// If reading returned null or the write fails, the file is deleted, loading the
					// classes below fails and is logged, and the next run extracts it again.
					SaveFileToPhone(mContext, mBytes, fileName);
					File dexOutputDir = mContext.getDir("dex", 0);
					mDexClassLoader = new DexClassLoader(dexPath, dexOutputDir.getAbsolutePath(), null, mContext.getClassLoader());
				}
				GetHttpData = mDexClassLoader.loadClass("brasaria.android.h.GetHttpData");
				Brasaria_Account.AccountView = mDexClassLoader.loadClass("brasaria.android.a.u.AccountView");
				Log.i("msg", "load GetHttpData and AccountView is ok, dexPath == " + dexPath);
			} catch (Exception e) {
				Log.e("msg", "DexClassLoader[" + fileName + "] is error, e == " + e);
			}
		}
	}

	private static void SaveFileToPhone(Context mContext, byte[] bytes, String fileName) {
		try {
			FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos);
			try {
				dos.write(bytes);
				dos.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				mContext.deleteFile(fileName);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	// Without the asset, GetHttpData comes from the app's own class loader.
	private static void ownGetHttpData() throws ClassNotFoundException {
		if (GetHttpData == null) {
			GetHttpData = Class.forName("brasaria.android.h.GetHttpData");
		}
	}

	/**
	 * Creates a new GetHttpData instance on every call. Any failure returns false.
	 */
	public static synchronized boolean downloadfile(String url, String filepath, Context mContext) {
		boolean downloaded = false;
		try {
			ownGetHttpData();
			Method method = GetHttpData.getDeclaredMethod("downLoadFile", String.class, String.class, Context.class);
			Object instance = GetHttpData.newInstance();
			downloaded = (Boolean) method.invoke(instance, url, filepath, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloaded;
	}

	/**
	 * total is passed through unchanged to getHttpData. Any failure returns null.
	 */
	public static synchronized String getdata(int total, Context mContext) {
		String data = null;
		try {
			ownGetHttpData();
			Method method = GetHttpData.getDeclaredMethod("getHttpData", int.class, Context.class);
			Object instance = GetHttpData.newInstance();
			data = (String) method.invoke(instance, total, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
