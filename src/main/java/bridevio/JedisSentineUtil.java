/*
 * Serves geo reads and writes from a Redis master that is located through Sentinel, using one pool
 * held in a static field. The map constructor fills in defaults and builds the pool. Every command
 * then borrows a connection with getJedis and hands it back with returnRes in a finally block.
 * Each geo write or removal first bumps a counter stored under the key plus "-ver", using its own
 * borrowed connection.
 */
package bridevio;

import com.yqbsoft.laser.service.suppercore.log.SupperLogUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.GeoRadiusResponse;
import redis.clients.jedis.GeoUnit;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisSentinelPool;
import redis.clients.jedis.commands.JedisCommands;
import redis.clients.jedis.params.GeoRadiusParam;

public class JedisSentineUtil implements RedisCache {

    public static final String SYS_CODE = "ecache.CACHE.JedisSentineUtil";
   /**
    * Static, so all instances share it; each call of the map constructor replaces it.
    */
   private static JedisSentinelPool jedisSentinelPool;
   protected SupperLogUtil logger = new SupperLogUtil(JedisSentineUtil.class);
   private Map<String,String> map;
    public JedisSentineUtil() {
    }
   
    public JedisSentineUtil(Map<String,String> map) {
    	setMap(map);
    	iniJedisSentinelPool();
        
    }

	public Map<String,String> getMap() {
		return map;
	}

	public void setMap(Map<String,String> map) {
		this.map = map;
	}
	/**
	 * Reads ip, port, name and psword from map. The ip and port values are semicolon-separated
	 * lists matched by position, so port needs at least as many entries as ip, and each port must
	 * parse as an integer. Example: ip "h1;h2" with port "26379;26380" gives the sentinels
	 * h1:26379 and h2:26380.
	 */
	private void iniJedisSentinelPool(){
		
		if(null==map){
			map = new HashMap<String,String>();
		}
		String ports = map.get("port");
		String ips  = map.get("ip");
		String masterName  = map.get("name");
		String psword  = map.get("psword");
		if(StringUtils.isBlank(ports)){
			ports ="26379";
		}
		if(StringUtils.isBlank(ips)){
			ips = "127.0.0.1";
		}
		if(StringUtils.isBlank(masterName)){
			 masterName = "mymaster";
		}

		Set<String> sentinels = new HashSet<String>();
		String[] ipsstr = ips.split(";");
		String[] portsstr = ports.split(";");
		for(int i=0;i<ipsstr.length;i++){
			sentinels.add(ipsstr[i] + ":" + Integer.valueOf(portsstr[i]));
		}
		logger.info("RedisUtil.iniJedisSentinelPool", masterName+":" + sentinels.toString());
		// A blank password selects the pool constructor without authentication.
		if(StringUtils.isNotBlank(psword)){
			jedisSentinelPool =new JedisSentinelPool(masterName,sentinels,psword);
		}else{
			jedisSentinelPool =new JedisSentinelPool(masterName,sentinels);
		}
	}
	 protected JedisCommands getJedis(){
		 return jedisSentinelPool.getResource();
	 }
	
    /**
     * Because of the cast, the resource must come from getJedis.
     */
    protected void returnRes(JedisCommands resource) {
       jedisSentinelPool.returnResource((Jedis)resource);
    }

	@Override
	public void setGeo(String key,double longitude,double latitude, String value) {
		// The version bump runs before geoadd, so the counter rises even if the add then fails.
		this.addVersion(key + "-ver");
		JedisCommands jedis = getJedis();
		try {
			jedis.geoadd(key, longitude, latitude, value);
		} finally {
			returnRes(jedis);
		}
	}

	@Override
	public void remGeo(String key, String value) {
		this.addVersion(key + "-ver");
		JedisCommands jedis = getJedis();
		try {
			 jedis.zrem(key,  value);
		} finally {
			returnRes(jedis);
		}
	}
	@Override
	public List<GeoRadiusResponse> getMemberCodeByGeo(String key,double longitude, double latitude,String mi) {
		JedisCommands jedis =null;
		try {
			// A non-numeric mi throws here before any connection is taken, which is why the
			// finally block checks for null; the caller then gets null.
			double distance =Double.valueOf( StringUtils.isBlank(mi)?"5000":mi);	//默认5000公里
			jedis= this.getJedis();
			GeoRadiusParam param = GeoRadiusParam.geoRadiusParam();
			param.withDist();//距离
			// The radius is in kilometres; results carry their distance and come nearest first.
			param.sortAscending();
			return jedis.georadius(key, longitude, latitude, distance, GeoUnit.KM,param);
		}catch(NumberFormatException e) {
			return null;
		} finally {
			if (jedis != null) {
				this.returnRes(jedis);
			}
		}
		
	}

    public synchronized void addVersion(String key) {
	        JedisCommands resource=getJedis();
	        try {
		    // Reads the stored version and writes it back one higher; a missing key counts as "0".
		    String value =resource.get(key);
			if (StringUtils.isBlank(value)) {
				value = "0";
			}
			// A stored value that is not an integer throws NumberFormatException to the caller.
			value = String.valueOf(Integer.valueOf(value) + 1);
	        	resource.set(key, value);
			} finally{
				this.returnRes(resource);
			}

    }
}
