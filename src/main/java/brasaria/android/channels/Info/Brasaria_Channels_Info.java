/*
 * Supplies fixed version strings and the package and class name of a channel implementation; none
 * of these values change at runtime.
 */
package brasaria.android.channels.Info;

/**
 * Fixed channel identifiers. PackageName and ClassName together name
 * brasaria.android.channels.quick.Brasaria_Quick_Charging.
 */
public class Brasaria_Channels_Info{
	
	public final static String CHANNELS_VER  = "10693.001";  //主渠道
	public final static String Other_VER  = "2.7.5";  //Sdk版本

	private static final String PackageName	= "brasaria.android.channels.quick";  
	private static final String ClassName	= "Brasaria_Quick_Charging";         
	
	/**
	 * Only CHANNELS_VER has a getter; Other_VER is reachable only as the public constant.
	 */
	public String getChannelsVer() {
		return CHANNELS_VER;
	}

	public String getPackageName() {
		return PackageName;
	}

	public String getClassName() {
		return ClassName;
	}
}
