/*
 * Handles the doubling command. It forwards the player's doubling choice from the packet to the
 * game only while the game is in the JIA_BEI state; otherwise it logs the player id and the
 * current state value and drops the request.
 */
package com.solnovik.command;

import com.bdsk.command.ICode;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.player.SolnovikPlayer;
import com.game.SolnovikGame;
import com.game.command.AbstractGameCommand;
import com.game.type.GameState;

@ICode(code = 16, desc = "加倍")
public class JiaBeiCmd extends AbstractGameCommand<SolnovikGame, SolnovikPlayer, GameMsgProto.GameMsgCS> {

    @Override
    public void execute(SolnovikGame game, SolnovikPlayer player, GameMsgProto.GameMsgCS packet) {
        if (game.getCurGameState() != GameState.JIA_BEI) {
            LOGGER.error("Not jiabei state userId:" + player.getPlayersID() + ", current state :" + game.getCurGameState().getValue());
            return;
        }
        game.jiaBei(player, packet.getOperation().getIsJiabei());
    }
}
