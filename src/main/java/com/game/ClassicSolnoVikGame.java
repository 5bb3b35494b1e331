/*
 * Runs the point-bidding variant of the landlord game on top of SolnovikGame, keeping the highest
 * accepted bid in maxScore and its bidder as diZhu. jiaoDiZhu and qiangDiZhu check a bid against
 * SCORE_LIST and maxScore before recording it. isQiangDiZhuOver ends bidding at the top score or
 * once jiaoTimes reaches QIANG_ZHUANG_MAX_TIME, and the winning bid then serves as the base coin.
 * The first bidder is cached and moved to the next player on each reset with a new player list.
 */
package com.game;

import com.bdsk.event.EventArg;
import com.bdsk.type.IGame;
import com.solnovik.player.SolnovikPlayer;
import com.solnovik.type.GameVariable;
import com.game.object.inf.IBaseRoom;
import com.game.object.inf.IGamePlayer;
import com.game.type.AppType;
import com.game.type.GameEventType;
import com.game.type.GameState;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 
 * 功能说明
 * 斗地主游戏玩法
 */
@IGame(type=29, desc = "经典斗地主游戏 ")
public class ClassicSolnoVikGame extends SolnovikGame {
	/**当前最高叫分*/
	private int maxScore;
	/**首个叫分玩家*/
	private SolnovikPlayer firstJiaoFeng;

	public ClassicSolnoVikGame(IBaseRoom room, List<IGamePlayer> gamePlayers, Set<IGamePlayer> watchers) {
		super(room, gamePlayers, watchers);
	}
	
	@Override
	protected void reset() {
		super.reset();
		// maxScore goes back to 0, below every SCORE_LIST entry, so any bid from that list beats
		// it in setDiZhu.
		maxScore=0;
	}
	@Override
	public void reset(List<IGamePlayer> gamePlayers, Set<IGamePlayer> watchers) {
		// Advances the first bidder before the base reset so the next deal opens with the
		// following player; firstJiaoFeng must already be set by getFirstJiaoDiZhu.
		firstJiaoFeng = (SolnovikPlayer) getNextPlayer(firstJiaoFeng.getPlayersID());
		super.reset(gamePlayers, watchers);
	}
	
	@Override
	public void setDiZhu(SolnovikPlayer diZhu, int score) {
		// Strictly greater, so an equal bid keeps the earlier bidder: bids of 2 and then 2 leave
		// the first player as diZhu.
		if (score > maxScore) {
			this.maxScore = score;
			this.diZhu = diZhu;
		}
	}
	
	@Override
	public boolean isQiangDiZhuOver() {
		// Bidding continues only while maxScore is below the top score 3 and jiaoTimes is below 3;
		// e.g. maxScore 2 with jiaoTimes 1 is not over, while any bid of 3 ends it.
		if (maxScore < Collections.max(GameVariable.SCORE_LIST) && jiaoTimes < GameVariable.QIANG_ZHUANG_MAX_TIME) {
			return false;
		}
		return true;
	}
	
	@Override
	public int getBaseCoin() {
		// The winning bid is the base stake, so this is 0 until a bid is accepted after reset.
		return maxScore;
	}
	
	@Override
	public void qiangDiZhu(SolnovikPlayer player, boolean isQiang, int score) {
		//抢地主判断是否有机会成为地主，逻辑需单独处理
		if (isQiang) {
			// A bid must be in SCORE_LIST, not below maxScore, and equal to 3 when
			// currentPlayerIsMust is set; e.g. with maxScore 2, a bid of 1 is rejected and 2
			// passes. A rejected bid returns before any listener is notified.
			if (!GameVariable.SCORE_LIST.contains(score) ||score < maxScore || (currentPlayerIsMust && score != Collections.max(GameVariable.SCORE_LIST))) {
				LOGGER.error(getGameLogString() + "Qiang di zhi fail: " + player.getPlayersID() + ", score: " + score);
				return;
			}
			this.setCurrJiaoFen(score);
		}
		// Unlike jiaoDiZhu, this does not call the base method; listeners receive isQiang and
		// score in that order.
		EventArg arg = new EventArg(player, GameEventType.QIANG_DIZHU.getValue(), new Object[] { isQiang,score});
		notifyListeners(arg);
	}
	
	@Override
	public void jiaoDiZhu(SolnovikPlayer player, boolean isAbandon, int score) {
		//叫地主判断是否有机会成为地主，逻辑需单独处理
		if (isAbandon) {
			// Same checks as in qiangDiZhu, applied only when isAbandon is true; otherwise the
			// score goes to the base method without these checks.
			if (!GameVariable.SCORE_LIST.contains(score) ||score < maxScore||(currentPlayerIsMust&&score!=Collections.max(GameVariable.SCORE_LIST))) {
				LOGGER.error(getGameLogString() + "Jiao di zhi fail: " + player.getPlayersID() + ", score: " + score);
				return;
			}
			this.setCurrJiaoFen(score);
		}
		super.jiaoDiZhu(player, isAbandon, score);
	}
	
	@Override
	public int getDefaultJiaoDiZhuBet(boolean isMust) {
		if (isMust) {
			return Collections.max(GameVariable.SCORE_LIST);
		}else {
			// Scans SCORE_LIST in order and returns the first value above the current bid, e.g. 1
			// gives 2; when nothing is higher (current bid 3) it falls back to 3.
			for (int i : GameVariable.SCORE_LIST) {
				if (i > getCurrJiaoFen()) {
					return i;
				}
			}
			return Collections.max(GameVariable.SCORE_LIST);
		}
	}
	
	@Override
	protected boolean canJiaBei(AppType appType, SolnovikPlayer t) {
		// Only players with a negative jiaoFengScore may double; appType is not consulted.
		if (t.getJiaoFengScore() < 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean diZhuCard() {
		// With doubling enabled, the bottom cards are held back while any player's jiaoFengScore
		// is still negative; under BU_JIA_BEI they go out at once.
		if (jiaBeiModel != GameVariable.BU_JIA_BEI) {
			for (SolnovikPlayer player : playerList) {
				if (player.getJiaoFengScore() < 0 ) {
					return false;
				}
			}
			return true;
		}
		return true;
	}
	
	@Override
	public void AfterJiaBei() {
		setCurState(GameState.DIZHU_CARDS);
	}
	
	@Override
	protected void AfterDiZhuCard() {
		// The wait runs before the switch to PLAY_CARD, so play cannot start during the DIZHU_CARD
		// pause.
		this.waitTime(GameVariable.DIZHU_CARD);
		this.setCurState(GameState.PLAY_CARD);
	}
	
	@Override
	protected int getJiaoDiZhuTime() {
		return Integer.MAX_VALUE;
	}
	
	@Override
	protected int getJiaBeiTime() {
		return Integer.MAX_VALUE;
	}
	
	@Override
	protected boolean canForceStop() {
		return false;
	}
	
	@Override
	public int getDealTime(int dealTime) {
		// Only auto-fight games keep the given deal time; otherwise Integer.MAX_VALUE is returned.
		return isAutoFight ? dealTime : Integer.MAX_VALUE;
	}
	
	@Override
	protected SolnovikPlayer getFirstJiaoDiZhu() {
		// Cached after the first call, so later deals take their first bidder from the rotation in
		// reset rather than from the base choice.
		if (firstJiaoFeng == null) {
			firstJiaoFeng = super.getFirstJiaoDiZhu();
		}
		return firstJiaoFeng;
	}

}
