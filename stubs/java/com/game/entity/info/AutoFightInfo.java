// Stand-in of the game server: a player's auto-fight switch.
package com.game.entity.info;

public class AutoFightInfo {
	private boolean status;

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
