/*
 * Sets the game to a fixed state and immediately runs its state check. If the game has stopped,
 * nothing happens, including the base finishing step.
 */
package com.solnovik.game.action;

import com.game.BaseGame;
import com.game.action.BaseGameAction;
import com.game.type.GameState;

/**
 * 改变当前状态
 *
 */
public class ChangeStateAction extends BaseGameAction<BaseGame> {
    private GameState state;

    public ChangeStateAction(GameState state) {
        this.state = state;
    }

    @Override
    public void executeImp(BaseGame game, long tick) {
        if (!game.isStoped()) {
            game.setCurState(state);
            game.checkState(0);
            super.executeImp(game, tick);
        }
    }
}
