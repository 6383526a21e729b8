// Stand-in for the framework's logger, which can't be had here: the calls this library makes, handed on to java.util.logging.
package com.yqbsoft.laser.service.suppercore.log;

import java.util.logging.Logger;

public class SupperLogUtil {

	private final Logger logger;

	public SupperLogUtil(Class<?> clazz) {
		logger = Logger.getLogger(clazz.getName());
	}

	public void info(String code, String message) {
		logger.info(code + " " + message);
	}
}
