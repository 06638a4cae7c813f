package brasaria.org.apache.commons.codec.binary;

/**
 * Delegates to commons-codec's Base64 (standard alphabet, not chunked).
 */
public class Base64 {

	public static byte[] encodeBase64(byte[] binaryData) {
		return org.apache.commons.codec.binary.Base64.encodeBase64(binaryData);
	}

	public static byte[] decodeBase64(byte[] base64Data) {
		return org.apache.commons.codec.binary.Base64.decodeBase64(base64Data);
	}
}
