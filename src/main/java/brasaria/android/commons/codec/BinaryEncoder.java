package brasaria.android.commons.codec;

/**
 * Encoder of byte arrays, as implemented by binary.Hex.
 */
public interface BinaryEncoder {

	byte[] encode(byte[] source) throws EncoderException;

	Object encode(Object source) throws EncoderException;
}
