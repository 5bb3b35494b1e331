// Stand-in of the game server: the game events.
package com.game.type;

public enum GameEventType {
	AUTO_FIGHT(1),
	JIAO_DIZHU(2),
	QIANG_DIZHU(3),
	JIA_BEI(4),
	CHU_PAI(5),
	STOP(6);

	private final int value;

	GameEventType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
