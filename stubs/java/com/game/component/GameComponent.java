// Stand-in of the game server: updates its games on each tick of the server's loop.
package com.game.component;

import com.game.BaseGame;
import com.game.component.inf.IGameComponent;

import java.util.ArrayList;
import java.util.List;

public class GameComponent implements IGameComponent {
	private final List<BaseGame> games = new ArrayList<>();

	public void addGame(BaseGame game) {
		if (!games.contains(game)) {
			games.add(game);
		}
	}

	public void removeGame(BaseGame game) {
		games.remove(game);
	}

	public void update(long tick) {
		for (BaseGame game : new ArrayList<>(games)) {
			game.update(tick);
		}
	}
}
