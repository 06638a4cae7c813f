/*
 * Wraps the Java Cryptography Architecture for symmetric encryption and decryption and for MD5 and
 * SHA-1 digests, exchanging all binary data as upper-case hex through byte2hex and hex2byte. One
 * pair of methods takes a caller-built SecretKey and any transformation name, and carries the IV
 * in front of the ciphertext when the mode produces one. The other pair derives a DES key from a
 * string and runs DES/ECB/NoPadding, zero-padding plaintext to whole 8-byte blocks and trimming
 * the padding after decryption. Errors are printed or swallowed and surface as null or empty
 * return values.
 */
package brasaria.tools.android.secret;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DK_CreateSecret {

	/**
	 * Create The Secret Key Method
	 * @param algorithm
	 * 	 * The standard names of such algorithms are described in the KeyGenerator section in the Java Cryptography Architecture API Specification & Reference.
     * If the specified algorithm is a symmetric algorithm, this method may supply its own default key size and source of randomness. Therefore, this method may return a SecretKey object that has been initialized.
     * Note that this method is not thread safe. Multiple threads should not invoke the same KeyGenerator object's key generation method. However, the same KeyGenerator object could be used for generating keys in different threads as long as the threads do not intervene a key generation;
     * @return
	 */
	  public static SecretKey CreateSecretKey(String algorithm){
	      // Stays null if no provider offers a key generator for the algorithm name.
	      SecretKey key = null ;
	      try{
		      //生成KEY
		      KeyGenerator keygen = KeyGenerator.getInstance(algorithm);
		      key = keygen.generateKey();
	      }catch(NoSuchAlgorithmException e){
			e.printStackTrace();
	      }
	      return key;
	  }
  
	  /**
	   * Encrypt with the given transformation
	   * @param Cipher_info
	   * 		the name of the transformation, e.g.,
     * <i>DES/CBC/PKCS5Padding</i>.
     * See the Java Cryptography Architecture API Specification
     * &amp; Reference for information about standard transformation names.
	   * @param key
	   * @param str
	   * @return
	   */
	  public static String EncryptToDESFromKey(String Cipher_info,SecretKey key,String str){
		  SecureRandom sr = new SecureRandom();
		  byte[] cipherByte = null;
		  try{
		      Cipher c1 = Cipher.getInstance(Cipher_info);
		      c1.init(Cipher.ENCRYPT_MODE, key,sr);
		      // Uses the platform default charset, so the decrypting side must run on a platform
		      // with the same default.
		      cipherByte = c1.doFinal(str.getBytes());
		      // A mode with an IV (e.g. CBC) puts it before the data: "IV:DATA"
		      if (c1.getIV() != null) return byte2hex(c1.getIV()) + ":" + byte2hex(cipherByte);
	      }catch(Exception e){e.printStackTrace();}
	      // Without an IV, as in ECB mode, the output is plain hex with no colon; null means
	      // encryption threw.
	      return cipherByte == null ? null : byte2hex(cipherByte);
	  }
	  
	  /**
	   * Decrypt with the given transformation
	   * @param Cipher_info
	   * @param key
	   * @param cipher_str
	   * @return
	   */
	  public static String DecryptByDESFromKey(String Cipher_info,SecretKey key,String cipher_str){
		  SecureRandom sr = new SecureRandom();
		  byte[] cipherByte = null;
		  try{
		      //用密钥加密后的数据
		      Cipher c1 = Cipher.getInstance(Cipher_info);
		      // With no colon, colon is -1, so substring(colon + 1) is the whole string and the
		      // cipher starts without an IV. With "0A1B...:..." the part before the colon becomes
		      // the IV.
		      int colon = cipher_str.indexOf(':');
		      if (colon >= 0) c1.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(hex2byte(cipher_str.substring(0, colon))), sr);
		      else c1.init(Cipher.DECRYPT_MODE, key,sr);
		      cipherByte = c1.doFinal(hex2byte(cipher_str.substring(colon + 1)));
	      }catch(Exception e){e.printStackTrace();}
	      // Returns null when any step threw, for example on bad padding from a wrong key or on an
	      // odd-length hex string.
	      return cipherByte == null ? null : new String(cipherByte);
	  }
	
	  /**
	   *  创建MD5摘要算法的 MessageDigest 对象
	   * @param str
	   * @return
	   */
	    public static String CreateToMD5(String str){
	    	// Digests the default-charset bytes of str and returns upper-case hex: 32 characters
	    	// for MD5 here, and 40 for SHA-1 in CreateToSHA.
	    	byte[] dk_bs = null;
	    	try {
				MessageDigest dk_md = MessageDigest.getInstance("MD5");
		    	dk_md.update(str.getBytes());
		    	dk_bs = dk_md.digest();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
	    	return byte2hex(dk_bs);
	    }
	    
	    public static String CreateToSHA(String str){
	    	byte[] dk_bs = null;
	    	try {
				MessageDigest dk_md = MessageDigest.getInstance("SHA-1");
		    	dk_md.update(str.getBytes());
		    	dk_bs = dk_md.digest();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
	    	return byte2hex(dk_bs);
	    }
	    
	  private static String byte2hex(byte[] b) {
	        String hs = "";
	        String stmp = "";
	        for (int n = 0; n < b.length; n++) {
	            // Masking with 0xFF turns the signed byte into 0..255. A single-digit result, such
	            // as "a" for 10, is padded to "0a", and the whole string is upper-cased at the end
	            // to give "0A".
	            stmp = (Integer.toHexString(b[n] & 0XFF));
	            if (stmp.length() == 1)
	                hs += ("0" + stmp);
	            else
	                hs += stmp;
	        }
	        return hs.toUpperCase();
	    }
	  private static byte[] hex2byte(String cipherstr) {
	        byte tmp[] = cipherstr.getBytes();
	        // Two hex characters make one byte, so an odd length is rejected with
	        // IllegalArgumentException.
	        if (tmp.length % 2 != 0)
	            throw new IllegalArgumentException("String字符串密钥的长度不是偶数");
	       byte bytes[] = new byte[tmp.length / 2];
	        for (int i = 0; i < bytes.length; i++) {
	            bytes[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
	        }
	        return bytes;
	    }
	private static byte uniteBytes(byte src0, byte src1) {
        // Each character is decoded as one hex digit. The high digit is shifted into the top four
        // bits and combined with the low digit, so "3F" gives 0x30 ^ 0x0F = 0x3F.
        byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
                .byteValue();
        _b0 = (byte) (_b0 << 4);

        byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
                .byteValue();
        return (byte) (_b0 ^ _b1);
    }
	public static String EncryptByDESFromStringKey(String data, String keyString){
		String result = null;
		SecureRandom sr = new SecureRandom();
		try{
			byte[] dataByte = data.getBytes("UTF-8");
			if(null != dataByte){
				byte[] convertByte = null;
				// NoPadding needs a multiple of 8 bytes, so pad with zeros
				if (0 != (dataByte.length % 8)){
					// For example, 13 bytes become 13 + (8 - 5) = 16. The extra bytes stay zero
					// from array initialisation.
					convertByte = new byte[dataByte.length + (8 - (dataByte.length % 8))];
				}else{
					convertByte = new byte[dataByte.length];
				}
				System.arraycopy(dataByte, 0, convertByte, 0, dataByte.length);
				// DESKeySpec takes the first 8 bytes of the UTF-8 key and throws
				// InvalidKeyException if there are fewer, which makes the method return null.
				DESKeySpec dks = new DESKeySpec(keyString.getBytes("UTF-8"));
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");  
				SecretKey key = keyFactory.generateSecret(dks);
				Cipher c1 = Cipher.getInstance("DES/ECB/NoPadding");
			    c1.init(Cipher.ENCRYPT_MODE, key, sr);
			    byte[] cipherByte = null;
			    cipherByte = c1.doFinal(convertByte);
			    if(null != cipherByte){
			    	result = byte2hex(cipherByte);
			    	cipherByte = null;
			    	convertByte = null;
			    	dataByte = null;
			    }
			}
		}catch(InvalidKeyException e){
			result = null;
		}catch(NoSuchAlgorithmException e){
			result = null;
		}catch(InvalidKeySpecException e){
			result = null;
		}catch(NoSuchPaddingException e){
			result = null;
		}catch(IllegalBlockSizeException e){
			result = null;
		}catch(BadPaddingException e){
			result = null;
		}catch(UnsupportedEncodingException e){
			result = null;
		}catch(Exception e){
			// Any other exception, such as one from a null data or key string, yields an empty
			// string instead of null, so callers must check for both.
			result = "";
		}
		return result;
	}
	public static String DecryptByDESFromStringKey(String cipher_str, String keyString) {
		String result = null;
		SecureRandom sr = new SecureRandom();
		try {
			DESKeySpec dks = new DESKeySpec(keyString.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher c1 = Cipher.getInstance("DES/ECB/NoPadding");
			c1.init(Cipher.DECRYPT_MODE, key, sr);
			byte[] cipherByte = null;
			// The hex must decode to a whole number of 8-byte blocks, otherwise
			// IllegalBlockSizeException leads to null. An odd-length string throws
			// IllegalArgumentException, which falls to the last catch and gives an empty string.
			cipherByte = c1.doFinal(hex2byte(cipher_str));
			if (null != cipherByte) {
				// trim removes the zero padding added by EncryptByDESFromStringKey. It also
				// removes any leading or trailing whitespace or control characters of the original
				// text.
				result = new String(cipherByte, "UTF-8").trim();
				cipherByte = null;
			}
		} catch (InvalidKeyException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (InvalidKeySpecException e) {
		} catch (NoSuchPaddingException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (BadPaddingException e) {
		} catch (UnsupportedEncodingException e) {
		} catch (Exception e) {
			result = "";
		}
		return result;
	}
	
}
