// Stand-in for the framework's registration bean, which can't be had here: only the cache URL that this library reads.
package com.yqbsoft.laser.service.suppercore.point;

public class RegeditBean {

	private String cacheUrl;

	public String getCacheUrl() {
		return cacheUrl;
	}
}
