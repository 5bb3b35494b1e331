/*
 * Handles the play-card command by forwarding to the game whether the player plays and which
 * cards.
 */
package com.solnovik.command;

import com.bdsk.command.ICode;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.player.SolnovikPlayer;
import com.game.SolnovikGame;
import com.game.command.AbstractGameCommand;
import com.game.type.GameState;

@ICode(code = 2, desc = "出牌")
public class PlayCardCmd extends AbstractGameCommand<SolnovikGame, SolnovikPlayer, GameMsgProto.GameMsgCS> {

    @Override
    public void execute(SolnovikGame game, SolnovikPlayer player, GameMsgProto.GameMsgCS packet) {
        // All three checks must pass: the PLAY_CARD state, the sender being the current player by
        // reference, and the game's can-play flag. PlayCardAction sets that flag only while its
        // listener is registered. Otherwise the request is logged and dropped.
        if (game.getCurGameState() != GameState.PLAY_CARD || game.getCurrentPlayer() != player || !game.isCanPlayCard()) {
            LOGGER.error("Not play card state userId:" + player.getUserId() + ", current state :" + game.getCurGameState().getValue());
            return;
        }
        game.playCard(player, packet.getOperation().getIsChupai(), packet.getOperation().getChupai());
    }
}
