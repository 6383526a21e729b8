/*
 * Gives a lazily created single RedisUtil whose geo calls prefix each key with a shared index and
 * forward to a Sentinel-backed cache. The connection settings come from a colon-separated cache
 * URL, read from the registered bean or, failing that, from RegeditUtil. Parsing that URL also
 * sets the index, so getting the instance through getRedisUtil sets the prefix before any prefixed
 * call.
 */
package bridevio;

import com.yqbsoft.laser.service.suppercore.log.SupperLogUtil;
import com.yqbsoft.laser.service.suppercore.point.RegeditUtil;
import com.yqbsoft.laser.service.suppercore.point.ServletMain;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import redis.clients.jedis.GeoRadiusResponse;

public class RedisUtil {

	public static final String SYS_CODE = "ecache.CACHE.JedisSentineUtil";
	public static final String IP = "ip";
	public static final String PORT = "port";
	public static final String NAME = "name";
	public static final String PSWORD = "psword";
	public static final String INDEX = "index";
	public static final String SSL = "ssl";
	
	private static RedisCache redisCache;
	private static RedisUtil redisUtil;
	private static String index;
	public static final String SCHEME = "scheme";
	protected SupperLogUtil logger = new SupperLogUtil(RedisUtil.class);
	
	/**
	 * Locked on the class so only the first caller builds the cache. A null map from getRes makes
	 * the cache use its built-in defaults.
	 */
	public static RedisUtil getRedisUtil() {
		synchronized (RedisUtil.class) {
			if (null == redisUtil) {
				Map<String, String> map =getRes();
			String	scheme = null == map ? null : map.get(SCHEME);
			if (StringUtils.isBlank(scheme)) {
				scheme = "ShardedJedisUtil";
			}
					redisCache=new JedisSentineUtil(map) ;
					redisUtil = new RedisUtil();
				
			}
		}
		return redisUtil;
	}
	
	public static void setIndex(String index) {
		RedisUtil.index = index;
	}

	/**
	 * Fields are taken by position: index, scheme, ip, port, name, psword, ssl; missing trailing
	 * fields are left out. Example: "2:S:h1;h2:26379;26380:m" yields index "2" and name "m", with
	 * no psword. Because every colon splits, no field can contain one.
	 */
	public static Map<String, String> getRes() {
		String url = "";
		if (null != ServletMain.getRegeditBean()&&StringUtils.isNotBlank(ServletMain.getRegeditBean().getCacheUrl())) {
			url = ServletMain.getRegeditBean().getCacheUrl();
		}else {
			url=RegeditUtil.getCacheUrl();
		}
		if(StringUtils.isBlank(url)) return null;
		
		Map<String, String> map = new HashMap<String, String>();
		String[] parts = url.split(":");
		if (parts.length > 0) {
			map.put(INDEX, parts[0]);
			setIndex(parts[0]);
		}
		if (parts.length > 1) {
			map.put(SCHEME, parts[1]);
		}
		if (parts.length > 2) {
			map.put(IP, parts[2]);
		}
		if (parts.length > 3) {
			map.put(PORT, parts[3]);
		}
		if (parts.length > 4) {
			map.put(NAME, parts[4]);
		}
		if (parts.length > 5) {
			map.put(PSWORD, parts[5]);
		}
		if (parts.length > 6) {
			map.put(SSL, parts[6]);
		}
		
		return map;

	}

	public void setGeo(String key,double longitude,double latitude, String value) {
			key=setKeyIndex(key);
				redisCache.setGeo(key,longitude,latitude,value);
	}

	public void remGeo(String key, String value) {
			key=setKeyIndex(key);
				redisCache.remGeo(key,value);
	}
	
	public List<GeoRadiusResponse>getMemberCodeByGeo(String key,double longitude,double latitude,String mi) {
		key=setKeyIndex(key);
		return redisCache.getMemberCodeByGeo(key,longitude,latitude,mi);
	}
	/**
	 * Adds the prefix only when the key does not already start with it. With index "2", "shops"
	 * becomes "2_shops" and "2_shops" stays as it is; a null key passes through unchanged.
	 */
	private String setKeyIndex(String key) {
		if(null!=key&&key.indexOf(index+"_")!=0) {
			key=index+"_"+key;
		}
		return key;
	}
}
