// Stand-in for the framework's StringUtils, which can't be had here: the calls this library makes, handed on to commons-lang3.
package com.yqbsoft.laser.service.tool.util;

public class StringUtils {

	public static boolean isBlank(String str) {
		return org.apache.commons.lang3.StringUtils.isBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return org.apache.commons.lang3.StringUtils.isNotBlank(str);
	}
}
