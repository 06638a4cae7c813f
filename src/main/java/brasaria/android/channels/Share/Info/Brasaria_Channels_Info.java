/*
 * Two constant getters split one class name into package and simple name, identical for every
 * instance.
 */
package brasaria.android.channels.Share.Info;

/**
 * Names the share channel that Brasaria_Share_Channels_Manage loads:
 * brasaria.android.channels.Share.intent.Brasaria_Intent_Share.
 */
public class Brasaria_Channels_Info {

	private static final String PackageName	= "brasaria.android.channels.Share.intent";
	private static final String ClassName	= "Brasaria_Intent_Share";

	public String getPackageName() {
		return PackageName;
	}

	public String getClassName() {
		return ClassName;
	}
}
