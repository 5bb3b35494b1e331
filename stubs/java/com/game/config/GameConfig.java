// Stand-in of the game server: its settings, read from the Java system properties (-Dkey=value).
package com.game.config;

public class GameConfig {
	public String getConfigByKey(String key) {
		return System.getProperty(key);
	}
}
