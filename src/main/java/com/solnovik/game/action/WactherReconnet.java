/*
 * Game action that, when executed, calls the game's reconnect for the player captured in the
 * constructor, then runs the base action's execution.
 */
package com.solnovik.game.action;

import com.game.SolnovikGame;
import com.game.action.BaseGameAction;
import com.game.object.inf.IGamePlayer;

public class WactherReconnet extends BaseGameAction<SolnovikGame>{

	private IGamePlayer player;
	public WactherReconnet(IGamePlayer gamePlayer) {
		this.player=gamePlayer;
	}
	
	@Override
	public void executeImp(SolnovikGame game, long tick) {
		game.reconnect(player);	
		super.executeImp(game, tick);
	}

}
