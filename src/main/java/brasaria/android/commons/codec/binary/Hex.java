/*
 * Lowercase hex encoder for the Commons Codec BinaryEncoder interface. Both encode overloads go
 * through encodeHex, which writes two characters per byte.
 */
package brasaria.android.commons.codec.binary;

import org.apache.commons.codec.BinaryEncoder;
import org.apache.commons.codec.EncoderException;

public class Hex implements BinaryEncoder {

	private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static char[] encodeHex(byte[] data) {

		int l = data.length;

		// The output holds two characters per input byte, for example 3 bytes give 6 chars.
		char[] out = new char[l << 1];

		for (int i = 0, j = 0; i < l; i++) {
			// The byte 0xA5 (-91) widens to 0xFFFFFFA5. Masking with 0xF0 gives 0xA0, and shifting
			// by 4 gives 10, which is 'a'. The low mask gives 5, which is '5'.
			out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
			out[j++] = DIGITS[0x0F & data[i]];
		}

		return out;
	}

	@Override
	public Object encode(Object obj) throws EncoderException {
		try {
			byte[] tmp = null;

			if (obj instanceof String) {
				// Strings are turned into bytes with the platform default charset.
				tmp = ((String) obj).getBytes();
			} else {
				tmp = (byte[]) obj;
			}
			return encodeHex(tmp);
		} catch (ClassCastException e) {
			// Any argument that is neither a String nor a byte[] is reported as an
			// EncoderException.
			throw new EncoderException(e.getMessage());
		}
	}

	@Override
	public byte[] encode(byte[] data) {
		return new String(encodeHex(data)).getBytes();
	}
}
