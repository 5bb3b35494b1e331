// Stand-in of the game server: its Redis store, over Jedis; host and port from the settings redis_host and redis_port.
package com.game.redis;

import com.game.config.GameConfig;

import java.util.List;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class GameRedis {
	private static GameRedis instance;
	private final JedisPool pool;

	private GameRedis(String host, int port) {
		pool = new JedisPool(host, port);
	}

	public static synchronized GameRedis getInstance() {
		if (instance == null) {
			GameConfig config = new GameConfig();
			String host = config.getConfigByKey("redis_host");
			String port = config.getConfigByKey("redis_port");
			instance = new GameRedis(host == null ? "localhost" : host, port == null ? 6379 : Integer.parseInt(port));
		}
		return instance;
	}

	public Long lpush(byte[] key, byte[]... values) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.lpush(key, values);
		}
	}

	public List<byte[]> lrang(byte[] key, long start, long end) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.lrange(key, start, end);
		}
	}
}
