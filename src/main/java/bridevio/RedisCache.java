/*
 * Contract for adding, removing and radius-searching named points in a geo set under one key,
 * returning Redis geo results.
 */
package bridevio;

import java.util.List;

import redis.clients.jedis.GeoRadiusResponse;

public interface RedisCache {
	  
		 public void setGeo(String key,double longitude,double latitude, String value);
	
		 public void remGeo(String key,String value);
		
		 public List<GeoRadiusResponse>getMemberCodeByGeo(String key,double longitude,double latitude,String mi);
}
