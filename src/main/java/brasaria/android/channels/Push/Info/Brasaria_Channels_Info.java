/*
 * The two getters return constant halves of one class name, the package and the simple name, the
 * same on every instance.
 */
package brasaria.android.channels.Push.Info;

/**
 * Names the push channel that Brasaria_Push_Channels_Manage loads:
 * brasaria.android.channels.Push.sdk.Brasaria_Sdk_Push.
 */
public class Brasaria_Channels_Info {

	private static final String PackageName	= "brasaria.android.channels.Push.sdk";
	private static final String ClassName	= "Brasaria_Sdk_Push";

	public String getPackageName() {
		return PackageName;
	}

	public String getClassName() {
		return ClassName;
	}
}
