/*
 * Schedules a delayed automatic play for one player and ends early if that player's AUTO_FIGHT
 * event arrives first. The constructor registers a listener on the game. When the delay expires,
 * executeImp makes the game auto-play for the player and finishes the action.
 */
package com.solnovik.game.action;

import com.bdsk.event.EventArg;
import com.bdsk.event.IEventListener;
import com.bdsk.util.TimeUtil;
import com.solnovik.player.SolnovikPlayer;
import com.game.SolnovikGame;
import com.game.action.BaseGameAction;
import com.game.type.GameEventType;

/**
 * 自动出牌动作
 */
public class AutoPlayCardAction extends BaseGameAction<SolnovikGame> {
    private SolnovikGame game;
    private SolnovikPlayer player;
    private IEventListener listener;

    public AutoPlayCardAction(SolnovikGame game, SolnovikPlayer player, int delay) {
        super(delay);
        this.player = player;
        this.game = game;
        listener = new AutoFightListener();
        initEvent();
    }

    private class AutoFightListener implements IEventListener {
        @Override
        public void onEvent(EventArg arg) {
            // The event source is compared by reference with the stored player, so AUTO_FIGHT
            // events for other players leave the action running.
            SolnovikPlayer player = (SolnovikPlayer) arg.getSource();
            //玩家已自动出牌
            if (AutoPlayCardAction.this.player == player) {
                // The listener is unregistered before finishing, so it no longer reacts to later
                // AUTO_FIGHT events.
                removeEvent();
                finish(TimeUtil.getSysCurTimeMillis());
            }
        }
    }

    public void initEvent() {
        game.addListener(GameEventType.AUTO_FIGHT.getValue(), listener);
    }

    public void removeEvent() {
        game.removeListener(GameEventType.AUTO_FIGHT.getValue(), listener);
    }

    @Override
    public void executeImp(SolnovikGame game, long tick) {
        game.autoPlayCard(player);
        finish(TimeUtil.getSysCurTimeMillis());
    }
}
