/*
 * Holds one seat's per-round state in a card game: the hand (via CardInfo), a win/loss amount,
 * hosted and role flags, a multiple and several counters. reset() restores the defaults and is run
 * by the constructor and by reset(IGamePlayer). During play it feeds protobuf views of the hand to
 * clients and checks played cards against the hand. At round end the win/loss amount goes through
 * addCoin, which updates statistics and then, by room game mode, either the coin balance or the
 * room-card record; getGameCoinLog and getGameRecordInfoPB package the same state for logs and
 * records.
 */
package com.solnovik.player;

import com.bdsk.util.TimeUtil;
import com.solnovik.info.CardInfo;
import com.solnovik.info.ChuPaiInfo;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.type.JiaBeiOperate;
import com.game.BaseGame;
import com.game.SolnovikGame;
import com.game.entity.info.GameCoinLogInfo;
import com.game.entity.info.RoomCardCoinInfo;
import com.game.entity.info.RoomInfo;
import com.game.object.BasePlayer;
import com.game.object.inf.IGamePlayer;
import com.game.pb.RoomMsgProto;
import com.game.type.CoinLogType;
import com.game.type.GameMode;
import com.game.type.PlayerClubCoinType;

import java.math.BigDecimal;
import java.util.List;

public class SolnovikPlayer extends BasePlayer {
	/**
	 * Hand state for this seat; reset() clears it in place, while setCardInfo replaces the object
	 * outright.
	 */
	protected CardInfo cardInfo = new CardInfo();
	/**
	 * Same object as the base game, kept under its concrete type; the constructor's cast fails
	 * with ClassCastException for any other BaseGame.
	 */
	protected SolnovikGame solnovikGame;
	/**
	 * Round win/loss amount: zero after reset(), grown by setResult, and handed on by settle() or
	 * gameOver().
	 */
	private   BigDecimal bunko;
	private   boolean isHosted;
	/**
	 * Starts true after reset(); only setChunTian changes it.
	 */
	private   boolean isChunTian;
	private 	int multiple;
	private   int role;
	private   JiaBeiOperate jiaBei;
	/**
	 * Number of addZhaDanCount calls since reset(); reported as bombCount and added to
	 * tuiZhuTimes.
	 */
	private 	int zhaDanCount;
	private   int jiaoDiZhu;
    /**
     * Set to -1 by reset() and sent to clients as curScore.
     */
    private   int jiaoFengScore;

    public int getJiaoDiZhu() {
		return jiaoDiZhu;
	}

	public void addJiaoDiZhu() {
		this.jiaoDiZhu++;
	}
	
	/**
	 * True once addJiaoDiZhu has been called at least once since the last reset().
	 */
	public boolean hasJiaoDiZhu() {
		if (this.jiaoDiZhu > 0) {
			return true;
		}
		return false;
	}

	public void addZhaDanCount() {
		this.zhaDanCount ++;
	}

	public JiaBeiOperate getJiaBei() {
		return jiaBei;
	}

	public void setJiaBei(JiaBeiOperate jiaBei) {
		this.jiaBei = jiaBei;
	}

	public void reset() {
		bunko = BigDecimal.ZERO;
		isHosted = false;
		isChunTian = true;
		role = 0;
		jiaBei = JiaBeiOperate.Inited;
		this.zhaDanCount = 0;
		this.jiaoDiZhu = 0;
        this.jiaoFengScore = -1;
		cardInfo.reset();
	}
	
	@Override
	public void reset(IGamePlayer gamePlayer) {
		super.reset(gamePlayer);
		reset();
	}
	
	/**
	 * reset() runs after the cast, so every per-round field has its default before the first
	 * round.
	 */
	public SolnovikPlayer(int playersID, IGamePlayer gamePlayer, BaseGame game) {
		super(playersID, gamePlayer, game);
		solnovikGame = (SolnovikGame) game;
		reset();
	}
	
	@Override
	public void drawCard(int nextCard) {
		cardInfo.addCard(nextCard);
	}

	/**
	 * With isShow false the client gets one 0 per card plus lessCardsCount, so it sees how many
	 * cards there are but not which; for example, 17 cards give 17 zeros. With isShow true the
	 * real card values go out and lessCardsCount is left unset.
	 */
	public GameMsgProto.CardInfoPB.Builder getCardInfoPB(boolean isShow) {
		// cardInfo is only null after setCardInfo(null); the caller then gets null.
		if (null != cardInfo) {
			GameMsgProto.CardInfoPB.Builder cardBuilder = GameMsgProto.CardInfoPB.newBuilder();
            if (!isShow) {
				List<Integer> currentCards = cardInfo.getCurrentCards();
				for (int j = 0; j < currentCards.size(); j++) {
					cardBuilder.addCurIndex(0);
				}
                cardBuilder.setLessCardsCount(cardInfo.getCardCount());
            } else {
                cardBuilder.addAllCurIndex(getCurrentCards());
            }
			cardBuilder.setUserId(getUserId());
			cardBuilder.setIsHosted(isHosted);
			cardBuilder.setIsJiabei(getJiaBei().getValue());
			cardBuilder.setCurScore(this.jiaoFengScore);
			return cardBuilder;
		}
		return null;
	}

	/**
	 * Smaller view for other seats: card count, jiaBei and score only, with no card list and no
	 * hosted flag.
	 */
	public GameMsgProto.CardInfoPB.Builder getOtherCardInfoPB() {
		if (null != cardInfo) {
			GameMsgProto.CardInfoPB.Builder cardBuilder = GameMsgProto.CardInfoPB.newBuilder();
			cardBuilder.setUserId(getUserId());
			cardBuilder.setLessCardsCount(cardInfo.getCardCount());
			cardBuilder.setIsJiabei(getJiaBei().getValue());
			cardBuilder.setCurScore(this.jiaoFengScore);
			return cardBuilder;
		}
		return null;
	}

	/**
	 * Returns false, and logs the hand, when any requested index is not in the current hand.
	 */
	public boolean isContainCard(GameMsgProto.ChuPaiMsg chuPaiMsg) {
		List<Integer> chuPaiList = chuPaiMsg.getIndexList();
		if (!cardInfo.isContainCard(chuPaiMsg.getIndexList())) {
			LOGGER.error("chupai msg is illegal,chupai index: " + chuPaiList + ", current card list:" + cardInfo.getCurrentCards() +",userId:"+ getUserId());
			return false;
		}
		return true;
	}

	public void playCard(ChuPaiInfo info) {
		cardInfo.playCard(info , gamePlayer.isRobot());
	}

	public List<Integer> getCurrentCards() {
		return cardInfo.getCurrentCards();
	}
	
	public void setCurrentCards(List<Integer> cards) {
		cardInfo.setCurrentCards(cards);
	}

	public boolean isYaoBuQi(){return true;}
	public CardInfo getCardInfo() {
		return cardInfo;
	}

	public void setCardInfo(CardInfo cardInfo) {
		this.cardInfo = cardInfo;
	}

	public BigDecimal getBunko() {
		return bunko;
	}

	/**
	 * intValue drops the fraction toward zero: 2.7 gives 2 and -2.7 gives -2.
	 */
	public int getBunkoInt() {
		return bunko.intValue();
	}

	public void setBunko(BigDecimal bunko) {
		this.bunko = bunko;
	}

	public void setBunko(int bunko) {
		this.bunko = new BigDecimal(bunko);
	}

	public boolean isHosted() {
		return isHosted;
	}

	public void setHosted(boolean isHosted) {
		this.isHosted = isHosted;
	}
	
	/**
	 * Passes bunko straight to the player's coin balance with the GAME log type, skipping the
	 * game-mode dispatch and statistics that gameOver() goes through.
	 */
	public void settle() {
		getGamePlayer().addCoin(game.getId(), bunko, CoinLogType.GAME.getValue());
	}

	public boolean isChunTian() {
		return isChunTian;
	}

	public void setChunTian(boolean isChunTian) {
		this.isChunTian = isChunTian;
	}
	
	public void gameOver() {		
		addCoin(bunko);
	}
	
	/**
	 * Synchronized on this player. A game counts as won only when coin.intValue() > 0, so 0.5 is
	 * played but not won. Club-coin rooms get the truncated integer amount. Then COIN rooms update
	 * the coin balance, CARD and CARD_COIN rooms update the room-card record, and any other mode
	 * is only logged.
	 */
	public synchronized void addCoin(BigDecimal coin) {
		//更新统计数据
		int type = game.getRoom().getRoomInfo().getGameMode();
		gamePlayer.addGameTimes(coin.intValue() > 0);
		if (solnovikGame.getRoom().isClubCoinRoom()) {
			gamePlayer.addPlayerClubCoin(solnovikGame.getId(), coin.intValue(), PlayerClubCoinType.GAME.getValue());
		}
		switch (GameMode.parse(type)) {
			case COIN:
				addCoinRoomCoin(coin);
				break;
			case CARD:
			case CARD_COIN:
				addCardRoomCoin(coin);
				break;

			default:
				LOGGER.error("Error Room Type" + type);
		}
	}

	/**
	 * Robots and real players differ only in the log type passed; a false return from addCoin is
	 * logged together with the balance plus coin.
	 */
	public void addCoinRoomCoin(BigDecimal coin) {
		if(gamePlayer.getPlayerInfo().getIsRobot())
        {
            if(!getGamePlayer().addCoin(game.getId(), this.coin, CoinLogType.ROBOT.getValue())){
                LOGGER.error("玩家ID"+gamePlayer.getPlayerInfo().getId()+"改变金币时为负 :"+gamePlayer.getPlayerInfo().getCoin().add(coin));
            }
        }else{
            if(!getGamePlayer().addCoin(game.getId(), this.coin, CoinLogType.GAME.getValue())){
                LOGGER.error("玩家ID"+gamePlayer.getPlayerInfo().getId()+"改变金币时为负 :"+gamePlayer.getPlayerInfo().getCoin().add(coin));
            }
        }
	}

    /**
     * Does nothing unless a room-card record exists and is marked as existing. For example, the
     * DiZhu winning +3 after two addZhaDanCount calls gets integral +3, winTimes +1, zhuangTimes
     * +1, tuiZhuTimes +2 and ziMoTimes +1.
     */
    public void addCardRoomCoin(BigDecimal coin) {
        RoomCardCoinInfo info = getRoomComponent().getPlayerRoomCardInfo(game.getRoom().getRoomInfo().getId(), gamePlayer.getPlayerInfo().getId());
		if (null!= info  && info.getIsExist()) {
			info.setIntegral(info.getIntegral().add(coin));
			if (coin.intValue() > 0) {
				info.setWinTimes(info.getWinTimes() + 1);
			}
			if (this == solnovikGame.getDiZhu()) {
				info.setZhuangTimes(info.getZhuangTimes() + 1);
			}
			info.setTuiZhuTimes(info.getTuiZhuTimes() + this.zhaDanCount);

			if (coin.intValue() > 0 && this == solnovikGame.getDiZhu()) {
				info.setZiMoTimes(info.getZiMoTimes() + 1);
			}
			if (getJiaBei() == JiaBeiOperate.Jia_Bei) {
				//加倍
				info.setDianPaoTimes(info.getDianPaoTimes() + 1);
			}
			if (this.getJiaoDiZhu() > 0) {
				info.setQiangZhuangTimes(info.getQiangZhuangTimes() + 1);
			}
			LOGGER.error(new StringBuilder().append("jin hua add coin, roomID: ").append(info.getRoomId())
					.append(", userID: ").append(info.getUserId()).append(", clubID: ").append(info.getClubId())
					.append(", curr integral: ").append(info.getIntegral()).append(", add coin: ").append(coin).toString());

		}
	}
	
	/**
	 * Builds a log entry from the room info and this round's state; the bet and pdkBet both come
	 * from multiple.
	 */
	public Object getGameCoinLog() {		
		GameCoinLogInfo info = new GameCoinLogInfo();
		RoomInfo roomInfo = solnovikGame.getRoomInfo();
		
		info.setBaseCoin(roomInfo.getBaseCoin());
		info.setBet(new BigDecimal(this.multiple));		
		info.setDeduction(new BigDecimal(0));
		info.setId(game.getId());
		info.setResult(bunko);
		// Always the absolute value of the result, so a result of -5 gives 5.
		info.setRealDeduction(info.getResult().abs());
		info.setUserId(gamePlayer.getPlayerInfo().getId());
		info.setRoomType(roomInfo.getRoomType());
		info.setOwnerId(solnovikGame.getRoomInfo().getClubId());
        info.setCreateTime(TimeUtil.getCurrentDate());
		info.setCards(getCardString());
		info.setRoomId(roomInfo.getId());
		info.setGameType(1); //1表示斗地主
		info.setCurNum(roomInfo.getCurrentGames() + 1);
		info.setGameMode(roomInfo.getGameMode());
		info.setMaiMa(BigDecimal.ZERO);
		
		// Private is checked second, so a room flagged both system and private gets category 2; a
		// room with neither flag leaves it unset.
		if (roomInfo.getIsSystem()) {
			info.setRoomCategory(1);
		}
		if (roomInfo.getIsPrivate()) {
			info.setRoomCategory(2);
		}
		info.setPdkBet(this.multiple);
		info.setFirstPlayerid(this == solnovikGame.getDiZhu() ? 1 : 0);
		info.setBombCount(this.zhaDanCount);
		info.setTurn(0);
		// Pond is "1" only when this hand is empty and the game reports isChunTian.
		if (cardInfo.getCardCount() == 0 && solnovikGame.isChunTian()) {
			info.setPond("1");
		} else {
			info.setPond("");
		}
		info.setTotalBet("");		
		info.setParam1(game.getVideoId() == null ? "" : game.getVideoId());
		
		
		return info;
	}

	/**
	 * Joins the current hand with commas and no trailing comma: [3, 5, 9] gives "3,5,9", and an
	 * empty hand gives "".
	 */
	private String getCardString() {
		List<Integer> temps = cardInfo.getCurrentCards();
		int size = temps.size() - 1;
		if (size < 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size; i++) {			
			sb.append(temps.get(i) + ",");
		}		
		sb.append(temps.get(size));
		return sb.toString();
	}

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}	

	/**
	 * Adds to bunko rather than replacing it, so two calls with 2 and -1 leave 1; multiple is
	 * simply overwritten.
	 */
	public void setResult(float coin, int multiple) {
		bunko = bunko.add(new BigDecimal(coin));
		this.multiple = multiple;		
	}

	/**
	 * Coin comes from the room-card record's integral, while bunko is only this round's amount.
	 */
	public RoomMsgProto.GameRecordInfoPB.Builder getGameRecordInfoPB() {
		RoomCardCoinInfo info = getRoomComponent().getPlayerRoomCardInfo(game.getRoom().getRoomInfo().getId(), gamePlayer.getPlayerInfo().getId());
		RoomMsgProto.GameRecordInfoPB.Builder gameRecordInfoPB = RoomMsgProto.GameRecordInfoPB.newBuilder();
		gameRecordInfoPB.setCoin(info.getIntegral().intValue());
		gameRecordInfoPB.setBunko(bunko.floatValue());
		gameRecordInfoPB.setQiangzhuang(0);
		gameRecordInfoPB.setXiaZhu(0);
		gameRecordInfoPB.setNickName(getGamePlayer().getPlayerInfo().getNickName());
		gameRecordInfoPB.setHead(getGamePlayer().getPlayerInfo().getHead());
		gameRecordInfoPB.setIsZhuang(this == solnovikGame.getDiZhu());
		gameRecordInfoPB.addAllCards(cardInfo.getCurrentCards());
		gameRecordInfoPB.setMultiple(getMultiple());
		return gameRecordInfoPB;
	}

	public int getJiaoFengScore() {
		return jiaoFengScore;
	}

	public void setJiaoFengScore(int jiaoFengScore) {
		this.jiaoFengScore = jiaoFengScore;
	}
}
