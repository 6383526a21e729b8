// Stand-in for the framework's registry settings, which can't be had here: the cache URL is the Java system property "cacheUrl".
package com.yqbsoft.laser.service.suppercore.point;

public class RegeditUtil {

	public static String getCacheUrl() {
		return System.getProperty("cacheUrl");
	}
}
