/*
 * Handles the landlord-grab command by forwarding the grab flag together with a score read from
 * the same jiaoDiZhuScore field that the call command uses.
 */
package com.solnovik.command;

import com.bdsk.command.ICode;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.player.SolnovikPlayer;
import com.game.SolnovikGame;
import com.game.command.AbstractGameCommand;
import com.game.type.GameState;

@ICode(code = 11, desc = "抢地主")
public class QiangDiZhuCmd extends AbstractGameCommand<SolnovikGame, SolnovikPlayer, GameMsgProto.GameMsgCS> {
    @Override
    public void execute(SolnovikGame game, SolnovikPlayer player, GameMsgProto.GameMsgCS packet) {
        // Accepted only in the QIANG state and only from the current player; anything else is
        // logged with the user id and state value and ignored.
        if (game.getCurGameState() != GameState.QIANG || game.getCurrentPlayer() != player) {
            LOGGER.error("Not qiangdizhu state userId:" + player.getUserId() + ", current state :" + game.getCurGameState().getValue());
            return;
        }
        int score = packet.getOperation().getJiaoDiZhuScore();
        game.qiangDiZhu(player, packet.getOperation().getIsQiangdizhu(), score);
    }
}
