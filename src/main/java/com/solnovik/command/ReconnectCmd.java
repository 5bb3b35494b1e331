/*
 * Handles a reconnect request by handing the player straight to the game's reconnect logic, with
 * no state or turn check, so it is accepted in any phase.
 */
package com.solnovik.command;

import com.bdsk.command.ICode;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.player.SolnovikPlayer;
import com.game.SolnovikGame;
import com.game.command.AbstractGameCommand;

@ICode(code = 5, desc = "断线重连")
public class ReconnectCmd extends AbstractGameCommand<SolnovikGame, SolnovikPlayer, GameMsgProto.GameMsgCS> {
    @Override
    public void execute(SolnovikGame game, SolnovikPlayer player, GameMsgProto.GameMsgCS packet) {
        game.reconnect(player);
    }
}
