/*
 * Integration tests for RedisUtil's geo helpers and cache-URL parsing. A static RedisUtil writes
 * through its prefixed, versioned API, while a raw Jedis connection from the same sentinel deletes
 * and inspects the underlying keys, so each test clears its keys before expecting counts or
 * versions.
 */
package bridevio;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.GeoRadiusResponse;
import redis.clients.jedis.Jedis;

/** Runs against the sentinel that start-redis.sh starts; every key is prefixed "t_". */
public class RedisUtilTest {

	private static RedisUtil redisUtil;
	private static Jedis redis;

	@BeforeClass
	public static void connect() {
		// The cache URL must be set before getRedisUtil builds its instance; the leading index "t"
		// is the prefix the raw keys below carry.
		System.setProperty("cacheUrl", "t:JedisSentineUtil:localhost:26379:mymaster");
		redisUtil = RedisUtil.getRedisUtil();
		// This connection bypasses the prefix, so keys used with it get "t_" by hand.
		redis = (Jedis) new JedisSentineUtil().getJedis();
	}

	/** Adds a member near Beijing, one at Tianjin (about 110 km) and one at Shanghai (about 1070 km). */
	private static void addCities(String key) {
		// Dropping the version counter too lets repeated runs start it from zero.
		redis.del("t_" + key, "t_" + key + "-ver");
		redisUtil.setGeo(key, 116.40, 39.91, "beijing");
		redisUtil.setGeo(key, 117.20, 39.13, "tianjin");
		redisUtil.setGeo(key, 121.47, 31.23, "shanghai");
	}

	private static List<String> members(List<GeoRadiusResponse> found) {
		List<String> names = new ArrayList<String>();
		for (GeoRadiusResponse response : found) {
			names.add(response.getMemberByString());
		}
		return names;
	}

	@Test
	public void setGeoIsFoundWithinTheRadiusNearestFirst() {
		addCities("shops");
		// A geo set is a Redis sorted set, so ZCARD counts its members.
		assertEquals(3L, redis.zcard("t_shops").longValue());
		List<GeoRadiusResponse> found = redisUtil.getMemberCodeByGeo("shops", 116.40, 39.90, "200");
		assertEquals(Arrays.asList("beijing", "tianjin"), members(found));
		// The query point is 0.01 degrees of latitude south of Beijing, about 1.1 km.
		assertTrue(found.get(0).getDistance() < 2);
		assertEquals(110, found.get(1).getDistance(), 15);
	}

	@Test
	public void remGeoDropsTheMemberAndEachWriteBumpsTheVersion() {
		redis.del("t_rem", "t_rem-ver");
		redisUtil.setGeo("rem", 116.40, 39.91, "beijing");
		redisUtil.setGeo("rem", 117.20, 39.13, "tianjin");
		redisUtil.remGeo("rem", "beijing");
		assertEquals(Arrays.asList("tianjin"), members(redisUtil.getMemberCodeByGeo("rem", 116.40, 39.90, "200")));
		// After the delete, two adds and one removal each bump the counter once: 1, 2, 3.
		assertEquals("3", redis.get("t_rem-ver"));
	}

	@Test
	public void getResSplitsTheCacheUrl() {
		// getRes reads the property when called, so it is swapped here and restored in finally.
		String url = System.getProperty("cacheUrl");
		System.setProperty("cacheUrl", "t:JedisSentineUtil:host1;host2:26379;26380:mymaster:secret:true");
		try {
			Map<String, String> map = RedisUtil.getRes();
			assertEquals("t", map.get(RedisUtil.INDEX));
			assertEquals("JedisSentineUtil", map.get(RedisUtil.SCHEME));
			assertEquals("host1;host2", map.get(RedisUtil.IP));
			assertEquals("26379;26380", map.get(RedisUtil.PORT));
			assertEquals("mymaster", map.get(RedisUtil.NAME));
			assertEquals("secret", map.get(RedisUtil.PSWORD));
			assertEquals("true", map.get(RedisUtil.SSL));
		} finally {
			System.setProperty("cacheUrl", url);
		}
	}

	@Test
	public void radiusRules() {
		addCities("radius");
		redisUtil.setGeo("radius", -0.12, 51.50, "london");
		// A blank radius means 5000 km: Shanghai is inside, London (about 8100 km) is not.
		assertEquals(Arrays.asList("beijing", "tianjin", "shanghai"),
				members(redisUtil.getMemberCodeByGeo("radius", 116.40, 39.90, " ")));
		// A radius that isn't a number yields null rather than an empty list.
		assertNull(redisUtil.getMemberCodeByGeo("radius", 116.40, 39.90, "far"));
	}

	@Test
	public void aPrefixedKeyIsNotPrefixedTwice() {
		addCities("prefixed");
		// The three members stored under "prefixed" are found, so a key already starting with "t_"
		// is used unchanged.
		assertEquals(3, redisUtil.getMemberCodeByGeo("t_prefixed", 116.40, 39.90, "2000").size());
	}

	@Test
	public void withoutACacheUrlThePoolTakesItsDefaults() throws Exception {
		// Nulling the cached static instance makes getRedisUtil build a new one while the property
		// is absent.
		Field built = RedisUtil.class.getDeclaredField("redisUtil");
		built.setAccessible(true);
		String url = System.clearProperty("cacheUrl");
		built.set(null, null);
		try {
			RedisUtil defaults = RedisUtil.getRedisUtil();
			redis.del("t_defaults");
			defaults.setGeo("defaults", 116.40, 39.91, "beijing");
			assertEquals(Arrays.asList("beijing"), members(defaults.getMemberCodeByGeo("defaults", 116.40, 39.90, "10")));
		} finally {
			System.setProperty("cacheUrl", url);
		}
	}
}
