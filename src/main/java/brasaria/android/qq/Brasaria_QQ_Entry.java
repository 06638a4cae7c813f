/*
 * Null until some code assigns it; each assignment replaces the activity for every later reader.
 */
package brasaria.android.qq;

import android.app.Activity;

/**
 * Holds the activity on which Brasaria_QQ_Channels_Manage shows its tips.
 */
public class Brasaria_QQ_Entry {

	public static Activity mActivity;
}
