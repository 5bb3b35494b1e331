// Stand-in of the game server: a player's club account.
package com.game.entity.info;

public class PlayerClubInfo {
	private int coin;

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}
}
