// Stand-in of the game server: a robot player.
package com.game.object.inf;

public interface IRobotPlayer extends IGamePlayer {
	void setGameCount(int gameCount);

	void setTotalCount(int totalCount);
}
