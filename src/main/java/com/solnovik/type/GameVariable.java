/*
 * Shared constants for the card game: deal count, phase timings, seat roles, the no-doubling mode
 * value and the ordered bid list SCORE_LIST.
 */
package com.solnovik.type;

import java.util.Arrays;
import java.util.List;

/**
 * SCORE_LIST comes from Arrays.asList, so it is fixed-size; its ascending order matters because
 * getDefaultJiaoDiZhuBet returns the first entry above the current bid, and its maximum, 3, is the
 * bid that ends bidding in isQiangDiZhuOver.
 */
public interface GameVariable {
    /**
     * 每人发牌数量
     */
    public static final int DEAL_COUNT = 17;
    /**
     * 每轮发牌间隔
     */
    public static final int DEAL_CARDS_TIME = 2500;
    /***轮抢地主*/
    public static final int QIANG_ZHUANG_MAX_TIME = 3;
    /**叫分时间*/
    public static final int JIAO_DIZHU_TIME = 5000;
    /**抢地主时间*/
    public static final int QIANG_DIZHU_TIME = 5000;
    /**加倍时间*/
    public static final int JIA_BEI_TIME = 5000;
    /**游戏结束后休眠时间 */
    public static final int GAME_OVER_TIME = 3000;
    /**玩家出牌时间 */
    public static final int PLAY_CARD_TIME = 20000;
    public static final int PLAY_CARD_LIMIT_TIME = 5000;
    /**和局上限 */
    public static final int DRAW = 5;
    /**游戏暂停休眠时间*/
    public static final int GAME_STOP_TIME = 2000;
    /**地主底牌间隔时间*/
    public static final int DIZHU_CARD = 3000;
    public static final int DHOU_CARD_TIME = 3000;
    /**春天特效时间*/
    public static final int CHUN_TIAN_TIME = 3000;
    public static final int DIZHU = 1;
    public static final int XIA_JIA = 2;
    public static final int SHANG_JIA = 3;
    /**不加倍*/
    public static final int BU_JIA_BEI = 0;
    /**农民优先叫地主*/
    public static final int NONG_MING_YOU_XIAN = 2;
    /**斗地主叫分表*/
    public static final List<Integer> SCORE_LIST = Arrays.asList(1, 2, 3);
    public static final int LAST_CARD_TIME = 2000;
}
