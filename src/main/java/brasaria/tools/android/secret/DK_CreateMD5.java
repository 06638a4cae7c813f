/*
 * Computes MD5 digests of files, strings and byte arrays and renders each as hexadecimal text, two
 * digits per byte. File digests come back in lower case, while string and byte-array digests are
 * upper-cased, so CompareMD5 expects an upper-case expected value. Failures are printed and
 * reported as null rather than thrown.
 */
package brasaria.tools.android.secret;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class DK_CreateMD5 {
	private static final String hexDigits[] = {"0", "1", "2", "3", "4", "5","6", "7", "8", "9", "a", "b", "c", "d", "e", "f"}; 
	
	public static boolean CompareMD5(String md5,String source){
		// The comparison is case-sensitive against the upper-case digest of source. A null source
		// gives a null digest, so the result is false, while a null md5 throws
		// NullPointerException.
		return (md5.equals(Create_MD5(source)));
	}
	/**
	 * Create for File MD5....
	 * @param f
	 * @return
	 */
	public static String Create_FileMD5(File f){
		// Directories and missing paths return null. The file is read in 1024-byte chunks, so it
		// is never held in memory whole.
		if (f.isFile()){ 
			MessageDigest digest = null; 
			FileInputStream in = null; 
			byte buffer[] = new byte[1024]; 
			int len; 
			try { 
				digest = MessageDigest.getInstance("MD5"); 
				in = new FileInputStream(f); 
				while ((len = in.read(buffer, 0, 1024)) != -1) { 
					digest.update(buffer, 0, len); 
				} 
				in.close(); 
			} catch (Exception e) { 
				e.printStackTrace(); 
				return null; 
			} 
			// Gives lower-case hex, 32 characters long.
			return byteArrayToHexString(digest.digest());
		}else{ 
			return null; 
		}
	}
	
	public static String Create_FileMD5(String PathName){
		// A null or empty path returns an empty string, unlike the File overload, which returns
		// null.
		if ((PathName == null)||("".equals(PathName))) return "";
		return Create_FileMD5(new File(PathName));
	}
	
	/**
	 * Create for MD5 by String....
	 * @param source
	 * @return
	 */
	public static String Create_MD5(String source){
		return encodeByMD5(source);
	}
	
	/**
	 * 转换字节数组为16进制字串
     * @param b 字节数组
     * @return 16进制字串
     */
	private static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }
	
	/**
	 * 将一个字节转化成十六进制形式的字符串
     */
	private static String byteToHexString(byte b) { 
		// Java bytes are signed, so negative values are shifted into 0..255. For example, -6
		// becomes 250, which splits into 15 and 10 and gives "fa".
		int n = b;
		if (n < 0) {
			n = 256 + n;
		}
		int d1 = n / 16; 
		int d2 = n % 16; 
		return hexDigits[d1] + hexDigits[d2];
	}
    
    /**
     * 返回大写MD5
     */
	private static String encodeByMD5(String originString) {
		// A null input, or any exception during hashing, returns null.
		if (originString != null) {
			try {
				// 创建具有指定算法名称的信息摘要
				MessageDigest md = MessageDigest.getInstance("MD5");
				// 使用指定的字节数组对摘要进行最后更新，然后完成摘要计算
				byte[] results = md.digest(originString.getBytes());
                // 将得到的字节数组变成字符串返回
				return byteArrayToHexString(results).toUpperCase();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Works like encodeByMD5 but digests the given bytes directly, so no charset conversion is
	 * involved.
	 */
	public static String encodeByteByMD5(byte[] originByte) {
		if (originByte != null) {
			try {
				// 创建具有指定算法名称的信息摘要
				MessageDigest md = MessageDigest.getInstance("MD5");
				// 使用指定的字节数组对摘要进行最后更新，然后完成摘要计算
				byte[] results = md.digest(originByte);
                // 将得到的字节数组变成字符串返回
				return byteArrayToHexString(results).toUpperCase();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
}
