/*
 * Runs one client packet as a game action. The packet's command number selects a registered game
 * command from the command component, and that command is executed with the game, the player and
 * the packet.
 */
package com.solnovik.game.action;

import com.bdsk.command.AbstractCommandComponent;
import com.bdsk.component.ComponentManager;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.player.SolnovikPlayer;
import com.game.SolnovikGame;
import com.game.action.BaseGameAction;
import com.game.command.AbstractGameCommand;
import com.game.component.SolnoVikCommand;

/**
 * 客户端发送到服务端对象
 *
 */
public class ProcessPacketAction extends BaseGameAction<SolnovikGame> {
    private SolnovikPlayer player;
    private GameMsgProto.GameMsgCS gameRecvMsg;

    public ProcessPacketAction(SolnovikPlayer player, GameMsgProto.GameMsgCS gameRecvMsg) {
        this.player = player;
        this.gameRecvMsg = gameRecvMsg;
    }

    public ProcessPacketAction(SolnovikPlayer player, GameMsgProto.GameMsgCS gameRecvMsg, int delay) {
        super(delay);
        this.player = player;
        this.gameRecvMsg = gameRecvMsg;
    }

    @Override
    public void executeImp(SolnovikGame game, long tick) {
        try {
            // The protobuf enum number is narrowed to short for the lookup, so it must match a
            // registered command code.
            int cmdId = gameRecvMsg.getGameCmd().getNumber();
            try {
                AbstractCommandComponent<?> commandComponent =
                        (AbstractCommandComponent<?>) ComponentManager
                                .getInstance()
                                .getComponent(SolnoVikCommand.NAME);
                @SuppressWarnings("unchecked")
                AbstractGameCommand<SolnovikGame, SolnovikPlayer, GameMsgProto.GameMsgCS> gameCommand
                        = (AbstractGameCommand<SolnovikGame, SolnovikPlayer, GameMsgProto.GameMsgCS>) commandComponent.getCommand((short) cmdId);
                // An unknown command number raises no exception; it is only logged with the user
                // id.
                if (gameCommand != null) {
                    gameCommand.execute(game, player, gameRecvMsg);
                } else {
                    logger.error(String.format("user Id: %d", player.getUserId()));
                }
            } catch (Exception ex) {
                // A command that throws is logged with the user id and the command number in hex,
                // and the error does not escape the action.
                logger.error(String.format("player Id: %d  cmd:0x%x", player.getUserId(), cmdId), ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("processData error!", e);
        } finally {
            // The finally block runs the base step whether the command succeeded, was unknown or
            // threw, so one bad packet still lets the action complete.
            super.executeImp(game, tick);
        }
    }
}
