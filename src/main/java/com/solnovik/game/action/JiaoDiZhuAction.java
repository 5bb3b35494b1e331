/*
 * Waits a limited delay for the current player's landlord call. A listener on the JIAO_DIZHU event
 * applies the player's choice and finishes the action. If the delay runs out, executeImp makes the
 * call on the player's behalf through game.jiaoDiZhu.
 */
package com.solnovik.game.action;

import com.bdsk.event.EventArg;
import com.bdsk.event.IEventListener;
import com.solnovik.player.SolnovikPlayer;
import com.game.SolnovikGame;
import com.game.action.BaseGameAction;
import com.game.type.GameEventType;
import com.game.type.GameState;

/**
 * 叫地主动作
 */
public class JiaoDiZhuAction extends BaseGameAction<SolnovikGame> {
    private SolnovikGame game;
    private IEventListener jiaoDiZhuListener;
    // 是否要叫地主
    private boolean isMust;

    public JiaoDiZhuAction(SolnovikGame game, int delay, boolean isMust) {
        super(delay, 0);
        this.game = game;
        this.isMust = isMust;
        jiaoDiZhuListener = new jiaoDiZhuListener();
        initEvent();
    }

    private class jiaoDiZhuListener implements IEventListener {
        @Override
        public void onEvent(EventArg arg) {
            SolnovikPlayer player = (SolnovikPlayer) arg.getSource();
            // 检查是否轮到该玩家
            if (player == game.getCurrentPlayer()) {
                game.changeCurrentPlayer();
                // The event data must be an array holding the call flag and then the score; any
                // other shape fails the casts.
                Object[] objects = (Object[]) arg.getData();
                // 玩家选择
                boolean isJiaoDiZhu = (Boolean) objects[0];
                int score = (Integer) objects[1];
                // 玩家选择要叫地主
                if (isJiaoDiZhu) {
                    // A call records the caller, makes them landlord with the bid score and moves
                    // the game to QIANG; a pass stores a score of zero on the player.
                    game.setJiaoDizhuPlayer(player);
                    game.setDiZhu(player, score);
                    // 切换阶段
                    game.setCurState(GameState.QIANG);
                    player.addJiaoDiZhu();
                    player.setJiaoFengScore(score);
                } else {
                    player.setJiaoFengScore(0);
                }
                // Unregistering and finishing with 0 end the action once the choice has been
                // recorded.
                removeEvent();
                finish(0L);
            }
        }
    }

    private void initEvent() {
        game.addListener(GameEventType.JIAO_DIZHU.getValue(), jiaoDiZhuListener);
    }

    private void removeEvent() {
        game.removeListener(GameEventType.JIAO_DIZHU.getValue(), jiaoDiZhuListener);
    }

    @Override
    public void executeImp(SolnovikGame game, long tick) {
        // On timeout, the current player is given isMust as their choice together with the game's
        // default bet for that choice, and then the listener is removed.
        game.jiaoDiZhu(game.getCurrentPlayer(), isMust, game.getDefaultJiaoDiZhuBet(isMust));
        removeEvent();
        super.executeImp(game, tick);
    }
}
