/*
 * The file is read once, in the constructor, so getProperty answers from that snapshot. A missing
 * or unreadable file surfaces as an IOException from newInstance rather than as an empty object.
 */
package brasaria.android.uitls;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The system's build.prop (/system/build.prop), read as a Properties file.
 */
public class Brasaria_BuildProperties {

	private final Properties properties;

	private Brasaria_BuildProperties() throws IOException {
		properties = new Properties();
		FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
		try {
			properties.load(in);
		} finally {
			// Placed in finally so that a load failure still closes the stream.
			in.close();
		}
	}

	public static Brasaria_BuildProperties newInstance() throws IOException {
		return new Brasaria_BuildProperties();
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}
}
