// Stand-in of the game server: the app a server runs for.
package com.game.type;

public enum AppType {
	TONNG_HUA_2(2);

	private final int value;

	AppType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
