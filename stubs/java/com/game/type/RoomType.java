// Stand-in of the game server: room types (the @IGame type of the room's game).
package com.game.type;

public enum RoomType {
	CLASSIC_DOU_DI_ZHU(29);

	private final int value;

	RoomType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
