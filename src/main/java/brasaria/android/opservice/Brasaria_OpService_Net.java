/*
 * Network helper for customer-service feedback, used as one shared instance whose Context is
 * replaced on every getInstance call. getNewReplyInfo sends a request on an AsyncTask and routes
 * the JSON reply by its status field. toUpdateImage, on a plain thread, downsizes and
 * JPEG-compresses an image, gzips it into an app-private file, derives an encrypted key from the
 * file name and size, and posts both as multipart form data. The callback and the target URL are
 * static fields shared by both operations, so a new request replaces the values set by an earlier
 * one.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Net {

	/**图片缓存地址 **/
	public static final String ImagePath = "/DCIM/data/o_our/tempImage/";
	private static final Brasaria_OpService_Net INSTANCE = new Brasaria_OpService_Net();
	/**
	 * Last callback passed in; reply checks and uploads both report through it.
	 */
	private static Brasaria_OpServiceCallBack mServiceCallback;
	private static String mHttpUrl;
	/**
	 * Used for the HTTP helper and the private temp files, so getInstance(context) must run before
	 * any request.
	 */
	private static Context mContext;
	/**
	 * Chunk size in bytes for every stream copy here.
	 */
	public static final int BUFFER = 1024;
	/**
	 * Suffix added to the image file name to form the gzipped temp file name.
	 */
	public static final String EXT = ".gz";

	private Brasaria_OpService_Net() {
	}

	public static Brasaria_OpService_Net getInstance(Context context) {
		mContext = context;
		return INSTANCE;
	}

	/**
	 * 获得请求头的数据
	 * 
	 * @return HashMap
	 */
	public static HashMap<String, String> getHeader() {
		return Brasaria_Statics.getHeader();
	}

	/**
	 * 获取是否有新的消息
	 * 
	 * @param callback
	 *            回调
	 */
	public void getNewReplyInfo(Brasaria_OpServiceCallBack callback) {
		if (callback != null) {
			mServiceCallback = callback;
			setServiceHttpUrl(Brasaria_OpService_Entry.getInstance().getInitUrl());
			Logs.i("info", "getNewReplyInfo http");
			try {
				JSONObject obj = new JSONObject();
				// The task gets the URL and the text of an empty JSON object as its two
				// parameters.
				new ExecuteTask().execute(mHttpUrl, obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
				if (mServiceCallback != null) {
					mServiceCallback.Brasaria_Fail(null);
				}
			}
		}
	}

	public String getServiceHttpUrl() {
		return mHttpUrl;
	}

	public void setServiceHttpUrl(String httpUrl) {
		Brasaria_OpService_Net.mHttpUrl = httpUrl;
	}

	/**
	 * getNewReplyInfo异步任务
	 * 
	 */
	private static class ExecuteTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... params) {
			// Any exception leaves the result empty, which makes the JSON parse in onPostExecute
			// throw and report Brasaria_Fail(null).
			String result = "";
			try {
				Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
				Logs.i("info", "doInBackground res=" + params[1]);
				if (!Brasaria_Statics.IsNull(params[1])) {
					result = http.Get_HttpString(params[0], "jsonStr="
							+ params[1],
							false, true,
							Brasaria_OpService_Net.getHeader(),
							0);
				} else {
					result = http.Get_HttpString(params[0], "",
							false, true,
							Brasaria_OpService_Net.getHeader(),
							0);
				}
			} catch (Exception e) {
			}
			return result;
		}

		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					Logs.i("info", "onPostExecute res=" + result);
					// Only status "0" counts as success; "1" and any other value hand the parsed
					// object to Brasaria_Fail. A reply without status makes get throw, which ends
					// in Brasaria_Fail(null).
					JSONObject res = new JSONObject(result);
					if (res.get("status") != null
							&& res.get("status").equals("0")) {
						if (mServiceCallback != null) {
							mServiceCallback.Brasaria_Success(res);
						}
					} else if (res.get("status") != null
							&& res.get("status").equals("1")) {
						if (mServiceCallback != null) {
							mServiceCallback.Brasaria_Fail(res);
						}
					} else {
						if (mServiceCallback != null) {
							mServiceCallback.Brasaria_Fail(res);
						}
					}
				} else {
					if (mServiceCallback != null) {
						mServiceCallback.Brasaria_Fail(null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mServiceCallback != null) {
					mServiceCallback.Brasaria_Fail(null);
				}
			}
		}
	}

	/**
	 * 发送图片
	 */
	public void toUpdateImage(final String url, final String imagePath,
			Brasaria_OpServiceCallBack callback) {
		if (callback != null) {
			mServiceCallback = callback;
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The temp name is epoch seconds plus the source extension; e.g. seconds
						// 1234 and a.png give 1234.png, stored as 1234.png.gz.
						String seconds = Long.toString(System.currentTimeMillis() / 1000);
						String fileType = getImageType(imagePath);
						String fileName = seconds + "." + fileType;
						File file = new File(imagePath);
						String zipFileName = fileName + EXT;
						Logs.i("info", "toUpdateImage imageZipPath ="+ zipFileName);
						long inputStreamLength = 0;
						try {
							compressFile(file, zipFileName);
							FileInputStream fis = mContext.openFileInput(zipFileName);
							// available() on the freshly written local file is taken as the
							// compressed size sent to the server.
							inputStreamLength = fis.available();
							fis.close();
						} catch (Exception e1) {
							e1.printStackTrace();
							if (mServiceCallback != null) {
								mServiceCallback.Brasaria_Fail(null);
							}
							return;
						}
						// The key input joins name and size, e.g. 1234.png and 5120 bytes give
						// 1234.png5120, which is passed to
						// brasaria_android_SdkJni.EncryptToDESFromKey with
						// Brasaria_Statics.SecretKey.
						String reqkey = fileName + Long.toString(inputStreamLength);
						Logs.i("info", "toUpdateImage reqkey ="+ reqkey);
						String encryptKey = brasaria_android_SdkJni.EncryptToDESFromKey(reqkey, Brasaria_Statics.SecretKey);
						// Stored in the shared static field because postImageFile reads it back
						// through getServiceHttpUrl.
						setServiceHttpUrl(url);
						postImageFile(encryptKey,fileName,zipFileName, Long.toString(inputStreamLength));
					}
				}).start();
			} catch (Exception e) {
				if (mServiceCallback != null) {
					mServiceCallback.Brasaria_Fail(null);
				}
			} 
		}
	}

	/**
	 * 发送图片
	 */
	private static void postImageFile(String encryptKey,String fileName,String zipFileName,
			String length) {
		InputStream inputStream;
		try {
			// The body has two parts separated by the boundary itcast: a jsonStr field holding
			// {"encryptKey": ...} and an uploadFile part with the gzipped bytes, followed by the
			// closing --itcast--.
			JSONObject obj = new JSONObject();
			obj.put("encryptKey", encryptKey);
			String imageUrl = getInstance(mContext).getServiceHttpUrl();
			Logs.i("info", "postImageFile url  == " + imageUrl);  
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data"+ ";boundary=" + "itcast");
			HashMap<String, String> head = getHeader();
			if (head != null && head.size() > 0) {
				Iterator<String> keys = head.keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					conn.setRequestProperty(key, head.get(key));
				}
			}
			OutputStream outputStream = conn.getOutputStream();
			DataOutputStream dos = new DataOutputStream(outputStream);
			StringBuffer sb = new StringBuffer();
			sb.append("--" + "itcast");
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"" + "jsonStr"
					+ "\"");
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append(obj.toString());
			sb.append("\r\n");
			sb.append("--" + "itcast");
			dos.write(sb.toString().getBytes());

			StringBuilder split = new StringBuilder();
			split.append("\r\n");
			split.append("--" + "itcast");
			split.append("\r\n");
			split.append("Content-Disposition: form-data; name=\"uploadFile\"; filename=\""+ fileName + "\"" + "\r\n");
			split.append("Content-Type: application/octet-stream; charset="+ "UTF-8" + "\r\n");
			split.append("\r\n");
			dos.write(split.toString().getBytes());
			InputStream fInputStream = mContext.openFileInput(zipFileName);
			int count = 0;
			int zipLength = fInputStream.available();
			Logs.i("info", "postImageFile getResponseCode InputStream len ="+ zipLength);
			byte[] imgbuffer = new byte[BUFFER];
			while ((count = fInputStream.read(imgbuffer)) != -1) {
				dos.write(imgbuffer, 0, count);
			}
			fInputStream.close();
			// The temp file is removed once its bytes are written; the catch block removes it too
			// when the upload fails.
			mContext.deleteFile(zipFileName);
			dos.write("\r\n".getBytes());
			byte[] end_data = ("--" + "itcast" + "--" + "\r\n").getBytes();
			dos.write(end_data);
			dos.flush();
			int code = conn.getResponseCode();
			Logs.i("info", "postImageFile code  == " + code);
			// getInputStream throws for response codes of 400 and above, so those end in the catch
			// block rather than the non-200 branch.
			inputStream = conn.getInputStream();
			if (code == 200) {
				String response = "";
				InputStreamReader instream = new InputStreamReader(inputStream);
				BufferedReader buffreader = new BufferedReader(instream);

				while (true) {
					String line = buffreader.readLine();
					if (line == null) {
						break;
					}
					response += line;
				}
				buffreader.close();
				instream.close();
				Logs.i("info", "postImageFile respon =" + response);
				JSONObject res = null;
				// Success only for status "0"; any other value leaves isSuccess false.
				boolean isSuccess = false;
				if (response != null) {
					res = new JSONObject(response);
					if (res.get("status") != null&& res.get("status").equals("0")) {
						isSuccess = true;
					} else if (res.get("status") != null&& res.get("status").equals("1")) {
						isSuccess = false;
					}
				}
				if (!isSuccess) {
					if (mServiceCallback != null) {
						mServiceCallback.Brasaria_Fail(res);
						// Each outcome clears the shared callback so one upload is reported only
						// once.
						mServiceCallback = null;
					}
				} else {
					if (mServiceCallback != null) {
						mServiceCallback.Brasaria_Success(res);
						mServiceCallback = null;
					}
				}
			} else {
				if (mServiceCallback != null) {
					mServiceCallback.Brasaria_Fail(null);
					mServiceCallback = null;
				}
			}
			dos.close();
			conn.disconnect();
		} catch (Exception e) {
			Logs.i("info", "postImageFile e  == " + e);
			mContext.deleteFile(zipFileName);
			if (mServiceCallback != null) {
				mServiceCallback.Brasaria_Fail(null);
				mServiceCallback = null;
			}
		}
	}

	private String getImageType(String imagePath) {
		int index = imagePath.lastIndexOf(".");
		// With no dot, lastIndexOf gives -1 and the whole path becomes the type.
		String type = imagePath.substring(index + 1);
		Logs.i("info", "getImageType =" + type);
		return type;
	}

	private static InputStream getImageInputStream(String imagePath) throws Exception{
		BitmapFactory.Options bmpOpt = new BitmapFactory.Options();
		bmpOpt.inJustDecodeBounds = true;
		// This first decode only fills outWidth and outHeight (bm stays null); the sample size is
		// computed from them before the real decode.
		Bitmap bm = BitmapFactory.decodeFile(imagePath, bmpOpt);
		// 合理的缩放
		bmpOpt.inSampleSize = calculateInSampleSize(bmpOpt, 480, 800);
		// 生成需要的图片
		bmpOpt.inJustDecodeBounds = false;
		bm = BitmapFactory.decodeFile(imagePath, bmpOpt);
		byte[] bytes = null;
		int quality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops by 5 from 100 until the JPEG is at most 200 KB by integer division; e.g.
		// 205000 bytes counts as 200 KB and stops the loop.
		while ((baos.toByteArray().length / 1024) > 200) {
			baos.reset();
			quality -= 5;
			bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		bytes = baos.toByteArray();
		Logs.i("info", "op getImageInputStream size ="+ bytes.length / 1024 + ", bmoptions =" + quality);
		return new ByteArrayInputStream(bytes);
	}

	// 计算合理的缩放
	private static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Picks the smaller of the rounded height and width ratios against 800 by 480. For
		// example, a 1080-wide, 1920-high image gives round(2.4)=2 and round(2.25)=2, so 2; images
		// within both bounds keep 1.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	
	private static void compressFile(File file,String zipFileName) throws Exception{
	      // Reads the compressed JPEG bytes and gzips them into the app-private file zipFileName;
	      // MODE_PRIVATE replaces any existing file of that name.
	      InputStream input = getImageInputStream(file.getPath());
          FileOutputStream fileOutputStream = mContext.openFileOutput(zipFileName,Context.MODE_PRIVATE);
          GZIPOutputStream gzipOutputStream = new GZIPOutputStream(fileOutputStream);
          byte[] buffer = new byte[BUFFER];
          int count;
          while((count=input.read(buffer,0,BUFFER))!=-1){
             gzipOutputStream.write(buffer,0,count);
          }
          gzipOutputStream.flush();
          gzipOutputStream.close();
          fileOutputStream.flush();
          fileOutputStream.close();
    }

}
