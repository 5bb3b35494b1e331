// Stand-in of the game server: a place at the table.
package com.game.room;

import com.game.object.inf.IGamePlayer;

public class PlaceInfo {
	private final int index;
	private IGamePlayer player;
	private PlaceType state = PlaceType.UNPREPARE;

	public PlaceInfo(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public IGamePlayer getPlayer() {
		return player;
	}

	public void setPlayer(IGamePlayer player) {
		this.player = player;
	}

	public PlaceType getState() {
		return state;
	}

	public void setState(PlaceType state) {
		this.state = state;
	}
}
