// Stand-in of the game server: a player's club module.
package com.game.object.inf;

public interface IClubModule {
	boolean playerIsFreeze(int clubId);
}
