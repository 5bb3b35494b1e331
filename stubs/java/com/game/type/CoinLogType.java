// Stand-in of the game server: kinds of coin change.
package com.game.type;

public enum CoinLogType {
	GAME(1),
	ROBOT(2),
	CHOUSHUI(3);

	private final int value;

	CoinLogType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
