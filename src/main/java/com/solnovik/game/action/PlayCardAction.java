/*
 * Gives the current player a timed turn to play cards. Registering the listener also sets the
 * can-play flag that PlayCardCmd checks, and removing the listener clears it. A CHU_PAI event from
 * the current player passes the turn, updates the spring, warning and win bookkeeping, then
 * finishes. On timeout, the game auto-plays for the current player.
 */
package com.solnovik.game.action;

import com.bdsk.event.EventArg;
import com.bdsk.event.IEventListener;
import com.bdsk.util.TimeUtil;
import com.solnovik.player.SolnovikPlayer;
import com.game.SolnovikGame;
import com.game.action.BaseGameAction;
import com.game.type.GameEventType;
import com.game.type.GameState;

/**
 * 出牌动作
 *
 */
public class PlayCardAction extends BaseGameAction<SolnovikGame> {
    private SolnovikGame game;
    private IEventListener playCardListener;

    public PlayCardAction(SolnovikGame game, int delay) {
        super(delay, 0);
        this.game = game;
        playCardListener = new playerCardListener();
        initEvent();
    }

    private class playerCardListener implements IEventListener {
        @Override
        public void onEvent(EventArg arg) {
            SolnovikPlayer player = (SolnovikPlayer) arg.getSource();
            // 检查是否轮到该玩家
            if (player == game.getCurrentPlayer()) {
                // 玩家选择
                boolean isChuPai = (Boolean) arg.getData();
                game.changeCurrentPlayer();
                // 玩家选择要出牌
                if (isChuPai) {
                    // 开局后玩家出牌，不允许春天
                    if (player.isChunTian()) {
                        // A player marked for spring loses the mark when they play after the
                        // game's first play, while the first play itself keeps it. Any such play
                        // by a marked player clears the first-play flag.
                        if (!game.isFirstPlayCard()) {
                            player.setChunTian(false);
                        }
                        game.setFirstPlayCard(false);
                    }
                    game.setLastPlayer(player);
                    // 只剩一张牌，进入报警状态
                    if (player.getCurrentCards().size() == 1) {
                        // One card left sets the landlord or farmer warning flag, depending on
                        // whether the player is the landlord; two cards left set the matching
                        // two-card flag.
                        if (player == game.getDiZhu()) {
                            game.setDiZhuBaoJing(true);
                        } else {
                            game.setNongMingBaoJing(true);
                        }
                        // 只剩二张牌
                    } else if (player.getCurrentCards().size() == 2) {
                        if (player == game.getDiZhu()) {
                            game.setDiZhuLiangZhang(true);
                        } else {
                            game.setNongMingLiangZhang(true);
                        }
                    }
                    // 牌已出完，判定胜负
                    if (player.getCurrentCards().size() == 0) {
                        // An empty hand ends the round: the landlord wins only if this player is
                        // the landlord, and the state moves to DDZ_LIANG_PAI, which the state
                        // check turns into prepareGameOver.
                        game.setDiZhuWin(player == game.getDiZhu());
                        game.setCurState(GameState.DDZ_LIANG_PAI);
                    }
                }
                // A pass also reaches this point, so every accepted event unregisters the listener
                // and clears the can-play flag.
                removeEvent();
                finish(TimeUtil.getSysCurTimeMillis());
            }
        }
    }

    private void initEvent() {
        game.addListener(GameEventType.CHU_PAI.getValue(), playCardListener);
        game.setCanPlayCard(true);
    }

    private void removeEvent() {
        game.removeListener(GameEventType.CHU_PAI.getValue(), playCardListener);
        game.setCanPlayCard(false);
    }

    @Override
    public void executeImp(SolnovikGame game, long tick) {
        // On timeout, the game auto-plays for whoever is current, and then the listener and the
        // can-play flag are cleared.
        game.autoPlayCard(game.getCurrentPlayer());
        removeEvent();
        super.executeImp(game, tick);
    }
}
