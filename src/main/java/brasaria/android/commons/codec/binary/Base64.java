package brasaria.android.commons.codec.binary;

/**
 * Delegates to commons-codec's Base64 (standard alphabet, not chunked).
 */
public class Base64 {

	public static byte[] encodeBase64(byte[] binaryData) {
		return org.apache.commons.codec.binary.Base64.encodeBase64(binaryData);
	}
}
