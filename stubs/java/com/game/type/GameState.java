// Stand-in of the game server: the game states.
package com.game.type;

public enum GameState {
	Inited(0),
	DEAL(1),
	JIAO(2),
	QIANG(3),
	DIZHU_CARDS(4),
	JIA_BEI(5),
	PLAY_CARD(6),
	DDZ_LIANG_PAI(7),
	JIE_SUAN(8),
	GameOver(9),
	Stopped(10);

	private final int value;

	GameState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
