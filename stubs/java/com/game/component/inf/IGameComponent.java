// Stand-in of the game server: the component that runs the games.
package com.game.component.inf;

import com.game.BaseGame;

public interface IGameComponent {
	void removeGame(BaseGame game);
}
