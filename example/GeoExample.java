/*
 * Shares one RedisUtil instance across geo writes, a radius query and a removal, printing the
 * results before and after so the dropped member's absence shows.
 */
import bridevio.RedisUtil;

import redis.clients.jedis.GeoRadiusResponse;

/** Adds three shops, lists those within 2000 km of Beijing, removes one and lists again. */
public class GeoExample {

	public static void main(String[] args) {
		RedisUtil redisUtil = RedisUtil.getRedisUtil();
		redisUtil.setGeo("shops", 116.40, 39.91, "beijing");
		redisUtil.setGeo("shops", 117.20, 39.13, "tianjin");
		redisUtil.setGeo("shops", 121.47, 31.23, "shanghai");
		print(redisUtil);
		redisUtil.remGeo("shops", "tianjin");
		print(redisUtil);
	}

	private static void print(RedisUtil redisUtil) {
		// All three cities lie within 2000 km, so only the removal changes the second listing.
		for (GeoRadiusResponse found : redisUtil.getMemberCodeByGeo("shops", 116.40, 39.90, "2000")) {
			System.out.println(found.getMemberByString() + " " + found.getDistance() + " km");
		}
		System.out.println();
	}
}
