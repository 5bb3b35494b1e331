/*
 * Handles the landlord-call command by passing the player's call flag and bid score from the
 * packet's operation to the game.
 */
package com.solnovik.command;

import com.bdsk.command.ICode;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.player.SolnovikPlayer;
import com.game.SolnovikGame;
import com.game.command.AbstractGameCommand;
import com.game.type.GameState;

@ICode(code = 1, desc = "叫地主")
public class JiaoDiZhuCmd extends AbstractGameCommand<SolnovikGame, SolnovikPlayer, GameMsgProto.GameMsgCS> {
    @Override
    public void execute(SolnovikGame game, SolnovikPlayer player, GameMsgProto.GameMsgCS packet) {
        // Both checks must pass: the game must be in the JIAO state, and the sender must be the
        // same object as the game's current player. An out-of-turn or late request is only logged.
        if (game.getCurGameState() != GameState.JIAO || game.getCurrentPlayer() != player) {
            LOGGER.error("Not jiaodizhu state userId:" + player.getUserId() + ", current state :" + game.getCurGameState().getValue());
            return;
        }
        int score = packet.getOperation().getJiaoDiZhuScore();
        game.jiaoDiZhu(player, packet.getOperation().getIsJiaodizhu(), score);
    }
}
