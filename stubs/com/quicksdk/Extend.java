// Stand-in for the QuickSDK channel SDK (not rebuilt): the channel's extra settings and type.
package com.quicksdk;

import java.util.HashMap;
import java.util.Map;

public class Extend {

	// The stand-in is no real channel.
	public static final int CHANNEL_TYPE = 0;

	private static final Extend instance = new Extend();

	private final Map<String, String> extrasConfig = new HashMap<String, String>();

	public static Extend getInstance() {
		return instance;
	}

	// null unless set
	public synchronized String getExtrasConfig(String key) {
		return extrasConfig.get(key);
	}

	public synchronized void setExtrasConfig(String key, String value) {
		extrasConfig.put(key, value);
	}

	public int getChannelType() {
		return CHANNEL_TYPE;
	}
}
