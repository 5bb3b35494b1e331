/*
 * Handles the hosting command by passing the player's requested hosted flag from the packet's
 * operation to the game; when no game is attached it only logs an error with the user id.
 */
package com.solnovik.command;

import com.bdsk.command.ICode;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.player.SolnovikPlayer;
import com.game.SolnovikGame;
import com.game.command.AbstractGameCommand;

@ICode(code = 13, desc = "托管")
public class HostedCmd extends AbstractGameCommand<SolnovikGame, SolnovikPlayer, GameMsgProto.GameMsgCS> {
    @Override
    public void execute(SolnovikGame game, SolnovikPlayer player, GameMsgProto.GameMsgCS packet) {
        if (game != null) {
            game.hosted(player,packet.getOperation().getIsHosted());
        } else {
            LOGGER.error("game is null,hosted error. userId" + player.getUserId());
        }
    }
}
