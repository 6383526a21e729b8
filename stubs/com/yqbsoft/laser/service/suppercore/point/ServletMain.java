// Stand-in for the framework's servlet host, which registers a running service: no such host runs here, so there is no bean.
package com.yqbsoft.laser.service.suppercore.point;

public class ServletMain {

	public static RegeditBean getRegeditBean() {
		return null;
	}
}
