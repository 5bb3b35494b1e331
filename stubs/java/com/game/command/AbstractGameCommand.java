// Stand-in of the game server: a client command of a game.
package com.game.command;

import com.game.BaseGame;
import com.google.protobuf.GeneratedMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractGameCommand<G extends BaseGame, P, M extends GeneratedMessage> {
	protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractGameCommand.class);

	public abstract void execute(G game, P player, M packet);
}
