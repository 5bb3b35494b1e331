// Stand-in of the game server: room modes: coin room, card room, card room with club coin.
package com.game.type;

public enum GameMode {
	COIN(1),
	CARD(2),
	CARD_COIN(3);

	private final int value;

	GameMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static GameMode parse(int value) {
		for (GameMode mode : values()) {
			if (mode.value == value) {
				return mode;
			}
		}
		return null;
	}

	public static boolean isCardMode(int value) {
		return value == CARD.value || value == CARD_COIN.value;
	}
}
