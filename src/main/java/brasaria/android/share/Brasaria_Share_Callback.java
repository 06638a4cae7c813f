/*
 * A request ends either in Brasaria_Success or in Brasaria_Fail with a code chosen by the channel.
 */
package brasaria.android.share;

/**
 * Result of one share request.
 */
public interface Brasaria_Share_Callback {

	void Brasaria_Success();

	void Brasaria_Fail(int code);
}
