/*
 * Drives the game's phase machine. Each time it runs after the game's wait time has passed, it
 * calls the game method that advances from the current state: dealing, calling, grabbing, landlord
 * cards, playing, reveal, settlement and finally stop.
 */
package com.solnovik.game.action;

import com.game.SolnovikGame;
import com.game.action.BaseGameAction;
import com.game.type.GameState;

/**
 * 检查游戏的阶段
 *
 */
public class CheckSolnoVikGameStateAction extends BaseGameAction<SolnovikGame> {

    public CheckSolnoVikGameStateAction(int delay) {
        super(delay);
    }

    // 逻辑要进行一个完全的顺序控制
    @Override
    public void executeImp(SolnovikGame game, long tick) {
        // The comparison is strictly less-than, so when the wait time equals the tick nothing
        // happens and the base step is skipped too, leaving the check for a later tick.
        if (game.getWaitTime() < tick) {
            switch (game.getCurGameState()) {
                case Inited:
                    game.prepareDeal();
                    break;
                case GameOver:
                    game.stop();
                    break;
                case DEAL:
                    game.prepareJiaoDiZhu();
                    break;
                case JIAO:
                    // When calling is over, the game is re-initialised through initGame; otherwise
                    // grabbing is prepared.
                    if (game.isJiaoDiZhuOver()) {
                        game.initGame();
                    } else {
                        game.prepareQiangDiZhu();
                    }
                    break;
                case QIANG:
                    if (game.isQiangDiZhuOver()) {
                        // This branch only sets the next state; the matching DIZHU_CARDS or
                        // JIA_BEI case is handled the next time this check runs.
                        if (game.diZhuCard()) {
                            game.setCurState(GameState.DIZHU_CARDS);
                        } else {
                            game.setCurState(GameState.JIA_BEI);
                        }
                    } else {
                        game.prepareDiZhuCard();
                    }
                    break;
                case DIZHU_CARDS:
                    game.preparePlayCard();
                    break;
                case PLAY_CARD:
                    game.playCard();
                    break;
                case DDZ_LIANG_PAI:
                    game.prepareGameOver();
                    break;
                case JIA_BEI:
                    // In the JIA_BEI state, the check calls jiaBei with false as the default
                    // choice.
                    game.jiaBei(false);
                    break;
                case JIE_SUAN:
                    game.gameOver();
                    break;
                default:
                    break;
            }
            super.executeImp(game, tick);
        }
    }
}
