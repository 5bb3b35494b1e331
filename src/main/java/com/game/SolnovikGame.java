/*
 * Runs one hand of a card game on top of BaseGame, with each public step method checking curState
 * before acting. The transitions made here are Inited to DEAL, DEAL to JIAO, DIZHU_CARDS to
 * JIA_BEI, JIA_BEI to PLAY_CARD, DDZ_LIANG_PAI to JIE_SUAN, and JIE_SUAN to GameOver. Player input
 * is queued as actions through processData. The move methods jiaoDiZhu, qiangDiZhu, jiaBei and
 * playCard validate a move and raise events, and the four inner listeners turn those events into
 * broadcast protobuf messages. Robots and hosted players are driven from the same turn methods by
 * queuing synthetic packets or auto-play actions. Every outgoing GameMsgSC builder is also
 * appended to gameRecordPB for replay, and sendGameOver settles coins from multiple, the jiaBei
 * doubling and the room's game mode.
 */
package com.game;

import com.bdsk.component.ComponentManager;
import com.bdsk.event.EventArg;
import com.bdsk.event.IEventListener;
import com.bdsk.type.IGame;
import com.solnovik.cardtype.CardType;
import com.solnovik.cardtype.CheckCardTypeMgr;
import com.solnovik.cardtype.PlayCardMgr;
import com.solnovik.game.action.AutoPlayCardAction;
import com.solnovik.game.action.CheckSolnoVikGameStateAction;
import com.solnovik.game.action.JiaoDiZhuAction;
import com.solnovik.game.action.PlayCardAction;
import com.solnovik.game.action.ProcessPacketAction;
import com.solnovik.game.action.QiangDiZhuAction;
import com.solnovik.game.action.WactherReconnet;
import com.solnovik.game.action.WaitJiaBeiAction;
import com.solnovik.info.CardInfo;
import com.solnovik.info.ChuPaiInfo;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.player.SolnovikPlayer;
import com.solnovik.type.GameVariable;
import com.solnovik.type.JiaBeiOperate;
import com.solnovik.type.RoomSetting;
import com.game.component.inf.IGameComponent;
import com.game.entity.info.RoomInfo;
import com.game.log.WriterLog;
import com.game.object.BasePlayer;
import com.game.object.inf.IBaseRoom;
import com.game.object.inf.IGamePlayer;
import com.game.pb.CommonMsgProto;
import com.game.pb.RoomMsgProto;
import com.game.type.AppType;
import com.game.type.GameEventType;
import com.game.type.GameMode;
import com.game.type.GameState;
import com.google.protobuf.GeneratedMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.util.SafeEncoder;

/**
 * Registers this class with the IGame annotation as game type 16.
 */
@IGame(type = 16, desc = "欢乐斗地主游戏 ")
public class SolnovikGame extends BaseGame {
  /**
   * Player whose turn it is. Every turn message reads it, and changeCurrentPlayer can set it to
   * null if it finds no other active seat.
   */
  protected SolnovikPlayer currentPlayer;// 当前的玩家
  /**
   * Card ids checked by checkIsMustJiaoDiZhu when the SHUANG_WANG_BI_JIAO_DI_ZHU room bit is set.
   */
  protected static final List<Integer> SHUANG_WANG =
      Arrays.asList(53, 54);// 双王

  /**
   * Card ids checked by checkIsMustJiaoDiZhu when the SI_GE_ER_BI_JIAO_DI_ZHU room bit is set.
   */
  protected static final List<Integer> FOUR_TWO_CARDS = Arrays.asList(2, 15, 28, 41);// 四个2

  /**
   * Null from setFirstAndCurrentPlayer until setDiZhu is called. initGame redeals while it is
   * still null in JIAO. Play-phase methods such as sendChuPaiMsg, setRole and sendGameOver
   * dereference it without a null check, so they need it set.
   */
  protected SolnovikPlayer diZhu;// 地主
  /**
   * Owner of the last play on the table. When it is null or equals the acting player, that player
   * leads; otherwise the player responds to lastPlayer's entry in huiheChuPaiMap.
   */
  protected SolnovikPlayer lastPlayer; // 最后一个出牌的人

  /**
   * Randomly chosen first bidder. changeCurrentPlayer falls back to it when currentPlayer is null,
   * and both reconnect methods use it in the same case.
   */
  private SolnovikPlayer firstPlayer;
  /**
   * Every card index played this hand, appended by both playCard overloads and cleared by
   * reset(List, Set). getPong and getTotalCards hand out this same list.
   */
  private List<Integer> totalCards; // 本局出过的牌
  /**
   * The three cards drawn in preparePlayCard after the deal and added to the diZhu's hand. They
   * are broadcast in sendDiZhuMsg and on reconnect.
   */
  private List<Integer> threeCards; // 底牌
  /**
   * Room base coin, truncated to an int by intValue in initRoomSetting. sendGameOver multiplies it
   * by each player's multiple.
   */
  protected int baseCoin;

  /**
   * Replay record for the hand. initReplayRecord resets it, initPlayers adds players, recordData
   * adds messages, and getGameRecordMsg serializes it.
   */
  protected GameMsgProto.GameRecordPB.Builder gameRecordPB;
  // 游戏事件回调
  private IEventListener chuPaiListener;
  private IEventListener jiaodizhuListener;
  private IEventListener qiangDiZhuListener;
  private IEventListener jiaBeiListener;

  /**
   * Typed copy of allPlayers.values(), rebuilt by initPlayer. Iteration order follows that map,
   * and most loops in this class walk this list rather than allPlayers.
   */
  protected List<SolnovikPlayer> playerList; // 本局游戏的玩家


  /**
   * Reset to 0 for each new hand by reset(List, Set); otherwise only exposed through its getter
   * and setter.
   */
  private float gainCoin;// 赢的金币
  protected boolean isChangeCurrent; // 是否需要改变当前玩家
  /**
   * Shared multiplier. reset() sets it to 1, and it is doubled by a QIANG, by a ZHA_DAN or
   * HUO_JIAN play, and by isChunTian at settlement. Every change goes through setMultiple, so
   * fengDing caps it.
   */
  private int multiple; // 公共倍数
  /**
   * Counts bid turns. Both prepareQiangDiZhu and prepareDiZhuCard increment it, and
   * isJiaoDiZhuOver and isQiangDiZhuOver compare it with GameVariable.QIANG_ZHUANG_MAX_TIME.
   */
  protected int jiaoTimes; // 最多进行3次
  /**
   * Absolute deadline in milliseconds; getEndTime converts it to the remaining whole seconds that
   * clients receive.
   */
  private long endTime; // 本轮结束时间

  private boolean isFirstPlayCard; // 是否第一个出牌
  // 保存玩家的出牌纪录
  protected Map<Integer, ChuPaiInfo> huiheChuPaiMap;

  /**
   * Set from outside this class; at settlement it decides whether non-diZhu players pay or
   * receive.
   */
  private boolean isDiZhuWin; // 地主是否赢了
  /**
   * Recomputed by checkIsMustJiaoDiZhu on each bid turn. jiaoDiZhu and qiangDiZhu use it to reject
   * a decline, and reconnect reports it while in JIAO or QIANG.
   */
  protected boolean currentPlayerIsMust; // 当前玩家是否必须叫地主
  /**
   * Number of times bidding reached its maximum. isJiaoDiZhuOver increments it as a side effect,
   * and reset() zeroes it.
   */
  private int repetedTime; // 重新发牌的次数


  /**
   * hosted() only auto-plays, or raises AUTO_FIGHT, for the current player while this is true.
   */
  private boolean isCanPlayCard; // 在移交托管的时候 ，是否可以出牌
  /**
   * Bit flags from roomInfo.getSpecialType, each tested against a RoomSetting mask.
   */
  private int gameAdvancedOption; // 高级选项

  /**
   * Read by isPlayMaxCard for non-diZhu robots, which then play their largest cards.
   */
  private boolean isDiZhuBaoJing; // 地主报警
  /**
   * Cap for multiple; 0 means no cap.
   */
  private int fengDing; // 封顶倍数

  /**
   * Read by isPlayMaxCard when the robot is the diZhu.
   */
  private boolean isNongMingBaoJing; // 农民报警
  /**
   * checkAutoPlayCard sets it to false once an AutoPlayCardAction is queued, and playCard() sets
   * it back to true each turn. While it is false, hosted() does not auto-play a second time.
   */
  private boolean isCanHost; // 是否可以托管
  /**
   * Cleared on every deal. isQiangDiZhuOver hands the turn back to this player when bidding
   * reaches its maximum with a QIANG made.
   */
  protected SolnovikPlayer jiaoDizhuPlayer; // 叫地主的玩家
  protected SolnovikPlayer qiangDizhuPlayer; // 第一个抢地主的玩家

  /**
   * Read by isMustChuPai when a non-diZhu robot answers a partner's play.
   */
  private boolean isDiZhuLiangZhang; // 地主是否只剩两张牌

  /**
   * Makes checkStrategy choose strategy 3 for a leading diZhu robot.
   */
  private boolean isNongMingLiangZhang; // 农民是否只剩两张牌
  /**
   * Doubling mode from roomInfo.getFanBei, compared with GameVariable.BU_JIA_BEI and
   * NONG_MING_YOU_XIAN.
   */
  protected int jiaBeiModel; // 加倍模式

  /**
   * When set, hosted() rejects every request, and autoPlayCard never switches a player to hosted.
   */
  private boolean isLimitHost; // 是否限制托管

  /**
   * Reset to 0 per hand and copied into turn, operation and reconnect messages.
   */
  private int currJiaoFen; // 当前的叫分

  /**
   * Taken from bit 0x400000 of the room's advanced option; canForceStop returns its negation.
   */
  protected boolean isAutoFight; // 自动战斗模式

  // 缓存的手牌信息，用于回放
  private GameMsgProto.GameMsgSC.Builder cardBuild;

  public int getJiaBeiModel() {
    return jiaBeiModel;
  }


  /**
   * Listener instances are created once here and only registered later by initListener, so
   * removeListener can pass the very same objects.
   */
  public SolnovikGame(IBaseRoom room, List<IGamePlayer> players, Set<IGamePlayer> watchers) {
    super(room, players, watchers);
    curState = GameState.Inited;

    chuPaiListener = new chuPaiListener();
    jiaodizhuListener = new jiaoDiZhuListener();
    qiangDiZhuListener = new qiangDiZhuListener();
    jiaBeiListener = new JiaBeiListener();
  }

  public void init() {
    // reset() must come first because it calls initReplayRecord, and initBaseGame's initPlayers
    // then appends players to gameRecordPB.
    reset();
    initRoomSetting();
    // Set before initBaseGame, whose initCard runs after it.
    CARD_COUNT = 54;

    totalCards = new ArrayList<>();
    huiheChuPaiMap = new HashMap<>();
    threeCards = new ArrayList<>();
    // initBaseGame replaces allPlayers through initPlayers, so initPlayer must follow it to build
    // playerList from the new map, and setFirstAndCurrentPlayer needs that list.
    initBaseGame();

    initPlayer();

    setFirstAndCurrentPlayer();


  }

  /**
   * Creates the builder once and then only clears its players and messages, so each hand starts an
   * empty record while the builder is reused. It also stamps the room info and the start tick.
   */
  public void initReplayRecord() {
    if (gameRecordPB == null) {
      gameRecordPB = GameMsgProto.GameRecordPB.newBuilder();
    }
    if (gameRecordPB.getPlayersCount() > 0) {
      gameRecordPB.clearPlayers();
    }
    if (gameRecordPB.getMsgCount() > 0) {
      gameRecordPB.clearMsg();
    }
    gameRecordPB.setRoomInfo(room.getRoomInfoPB());
    gameRecordPB.setTick(System.currentTimeMillis());

  }

  // 重新初始化变量
  protected void reset() {
    // Per-hand flag reset, shared by init and reset(List, Set). Room settings are not re-read
    // here; they keep the values loaded in init.
    isChangeCurrent = true;
    multiple = 1;
    jiaoTimes = 0;
    isFirstPlayCard = true;
    repetedTime = 0;
    isCanPlayCard = false;
    isDiZhuBaoJing = false;
    isNongMingBaoJing = false;
    isCanHost = true;
    isDiZhuLiangZhang = false;
    isNongMingLiangZhang = false;

    currJiaoFen = 0;
    // Runs last so the record is cleared before any player or message of the new hand is added.
    initReplayRecord();

  }

  // 初始化房间配置信息
  protected void initRoomSetting() {
    // Reads the room's options into fields. Only init calls it, so later hands of the same game
    // object keep these values.
    RoomInfo roomInfo = room.getRoomInfo();
    gameAdvancedOption = roomInfo.getSpecialType();
    jiaBeiModel = roomInfo.getFanBei();
    fengDing = roomInfo.getMaxTurnTimes();
    // Set only when every bit of the LIMIT_HOST mask is present in the option value.
    isLimitHost = (gameAdvancedOption & RoomSetting.LIMIT_HOST) == RoomSetting.LIMIT_HOST;
    // intValue drops any fractional part of the room base coin.
    baseCoin = roomInfo.getBaseCoin().intValue();
    isAutoFight = (roomInfo.getAdvancedOption() & 0x400000)
        != 0;
  }

  @Override
  public void reset(List<IGamePlayer> gamePlayers, Set<IGamePlayer> watchers) {
    // 新发牌的时候 判断 游戏是否结束
    reset();
    // reset() runs before super.reset so flags and the replay record are cleared first. initPlayer
    // then copies whatever allPlayers holds after super.reset.
    super.reset(gamePlayers, watchers);
    totalCards.clear();

    setCurState(GameState.Inited);
    initPlayer();

    setFirstAndCurrentPlayer();



    gainCoin = 0;
    huiheChuPaiMap.clear();
    threeCards.clear();
  }

  public void initBaseGame() {
    // Only acts in Inited. Players are created before cards and listeners.
    if (curState == GameState.Inited) {
      initPlayers();
      initCard();
      initListener();
      setCurState(curState);
    }

  }

  // 父类前几个步骤是通用的 故 分开实现
  protected void initListener() {
    // Each listener is keyed by its GameEventType value; notifyListeners calls elsewhere use the
    // same keys.
    addListener(GameEventType.CHU_PAI.getValue(), chuPaiListener);
    addListener(GameEventType.JIAO_DIZHU.getValue(), jiaodizhuListener);
    addListener(GameEventType.QIANG_DIZHU.getValue(), qiangDiZhuListener);
    addListener(GameEventType.JIA_BEI.getValue(), jiaBeiListener);
  }

  protected void removeListener() {
    removeListener(GameEventType.CHU_PAI.getValue(), chuPaiListener);
    removeListener(GameEventType.JIAO_DIZHU.getValue(), jiaodizhuListener);
    removeListener(GameEventType.QIANG_DIZHU.getValue(), qiangDiZhuListener);
    removeListener(GameEventType.JIA_BEI.getValue(), jiaBeiListener);
  }


  // 设置第一个 和 当前玩家
  private void setFirstAndCurrentPlayer() {
    // Clears the diZhu, lastPlayer and both bidding players as well, which is why initGame reuses
    // it for a redeal.
    SolnovikPlayer player = getFirstJiaoDiZhu();
    currentPlayer = player;
    diZhu = null;
    firstPlayer = player;
    lastPlayer = null;
    jiaoDizhuPlayer = null;
    qiangDizhuPlayer = null;
  }

  protected SolnovikPlayer getFirstJiaoDiZhu() {
    // Picks a random index with random.next(size) and returns that player from the list.
    return playerList.get(random.next(playerList.size()));
  }

  /**
   * Walks seats backwards from playerID - 1, wrapping below 0, and returns the first active one,
   * or null if none is active. With three seats and playerID 0, the indices tried are 2 and then
   * 1. Seat ids must be 0 to size - 1, since allPlayers is looked up by index.
   */
  public BasePlayer getLastPlayer(int playerID) {
    for (int i=1; i<allPlayers.size(); i++) {
      int index = playerID - i;
      if (index < 0) {
        index += allPlayers.size();
      }
      if (allPlayers.get(index).isActive()) {
        return allPlayers.get(index);
      }
    }
    return null;
  }

  /**
   * Each true result also increments repetedTime, so calling it twice for the same round counts
   * twice.
   */
  public boolean isJiaoDiZhuOver() {
    if (jiaoTimes >= GameVariable.QIANG_ZHUANG_MAX_TIME) {
      repetedTime += 1;
      return true;
    }
    return false;
  }

  /**
   * 叫地主阶段没有产生地主时，重新开始发牌
   */
  public void initGame() {
    // Redeal only happens in JIAO with no diZhu chosen. Hands are reset, cards reinitialized, the
    // bid count zeroed, a new random first player drawn and the offset reset. Returning to DEAL
    // lets prepareJiaoDiZhu deal again.
    if (getCurGameState() == GameState.JIAO) {
      if (diZhu == null) {
        resetPlayer();
        initCard();
        jiaoTimes = 0;
        setFirstAndCurrentPlayer();
        resetOffset();
        setCurState(GameState.DEAL);
      }
    }
  }

  public void resetPlayer() {
    for (SolnovikPlayer player : playerList) {
      player.reset();
    }
  }

  public void changeCurrentPlayer() {

    // With no current player, the turn goes back to firstPlayer.
    if (currentPlayer == null) {
      currentPlayer = firstPlayer;
    } else {
      int playerID = currentPlayer.getPlayersID();
      SolnovikPlayer player = null;
      // Scans forward from the current seat, wrapping past the end and skipping null or inactive
      // seats. With three seats and current seat 2, index 3 wraps to 0. If none is found,
      // currentPlayer becomes null.
      for (int i=1; i<allPlayers.size(); i++) {
        int index = playerID + i;
        if (index >= allPlayers.size()) {
          index -= allPlayers.size();
        }
        SolnovikPlayer tempPlayer = (SolnovikPlayer) allPlayers.get(index);

        if (tempPlayer != null && tempPlayer.isActive()) {
          player = tempPlayer;
          break;
        }
      }
      setCurrentPlayer(player);
    }
  }

  /**
   * Forward counterpart of getLastPlayer. Same wrap and active check, returning null when no other
   * seat is active; setRole and isMustChuPai rely on it.
   */
  protected BasePlayer getNextPlayer(int playerID) {
    for (int i=1; i<allPlayers.size(); i++) {
      int index = playerID + i;
      if (index >= allPlayers.size()) {
        index -= allPlayers.size();
      }
      if (allPlayers.get(index).isActive()) {
        return allPlayers.get(index);
      }
    }
    return null;
  }

  public void prepareDeal() {
    // Only moves Inited to DEAL; in any other state the call does nothing.
    if (curState == GameState.Inited) {

      setCurState(GameState.DEAL);
    }
  }


  public void prepareJiaoDiZhu() {
    // Hands must be dealt before sendDealCard builds messages from them. The JIAO state is then
    // entered, followed by a wait of DEAL_CARDS_TIME.
    if (curState == GameState.DEAL) {
      dealCard();
      sendDealCard();
      setCurState(GameState.JIAO);
      waitTime(GameVariable.DEAL_CARDS_TIME);
    }
  }

  /**
   * 发牌
   */
  public void dealCard() {

    // Deals GameVariable.DEAL_COUNT rounds, one card per player per round.
    dealCard(GameVariable.DEAL_COUNT);
  }

  /**
   * 叫地主回合
   */
  public void prepareQiangDiZhu() {
    // One JIAO bid turn: count the turn, work out whether the bid is forced, queue the timeout
    // action, then broadcast. The action's timeout comes from the overridable getJiaoDiZhuTime,
    // while the displayed end time always uses JIAO_DIZHU_TIME.
    if (getCurGameState() == GameState.JIAO) {
      jiaoTimes++;
      boolean isMust = checkIsMustJiaoDiZhu();
      currentPlayerIsMust = isMust;
      addAction(new JiaoDiZhuAction(this, getJiaoDiZhuTime(), isMust));
      setEndTime(System.currentTimeMillis() + GameVariable.JIAO_DIZHU_TIME);

      sendHuiHeMsg(currentPlayer, GameMsgProto.GameCmdType.JIAO_DIZHU, isMust);
      // Runs after the broadcast, so a robot's queued answer follows the turn message.
      checkJiaodizhu(currentPlayer);
    }
  }


  /**
   * Hook for subclasses; prepareDiZhuCard also uses it for the QIANG timeout.
   */
  protected int getJiaoDiZhuTime() {
    return GameVariable.JIAO_DIZHU_TIME;

  }

  public boolean isQiangDiZhuOver() {
    // At exactly the maximum, bidding ends only if nobody made a QIANG. Otherwise the turn returns
    // to jiaoDizhuPlayer and false is returned. With a maximum of, say, 3: jiaoTimes 3 with a
    // QIANG player gives one more turn, the next prepareDiZhuCard makes it 4, and the next check
    // returns true.
    if (jiaoTimes == GameVariable.QIANG_ZHUANG_MAX_TIME) {
      if (qiangDizhuPlayer == null) {
        return true;
      } else {
        currentPlayer = jiaoDizhuPlayer;
      }
    } else if (jiaoTimes > GameVariable.QIANG_ZHUANG_MAX_TIME) {
      return true;
    }
    return false;
  }

  public void prepareDiZhuCard() {
    // Same sequence as prepareQiangDiZhu for the QIANG state. The timeout still comes from
    // getJiaoDiZhuTime; the displayed end uses QIANG_DIZHU_TIME.
    if (getCurGameState() == GameState.QIANG) {
      jiaoTimes++;
      boolean isMust = checkIsMustJiaoDiZhu();
      currentPlayerIsMust = isMust;

      addAction(new QiangDiZhuAction(this, getJiaoDiZhuTime(), isMust));
      setEndTime(System.currentTimeMillis() + GameVariable.QIANG_DIZHU_TIME);


      sendHuiHeMsg(currentPlayer, GameMsgProto.GameCmdType.QIANG_DIZHU, isMust);
      checkQiangdizhu(currentPlayer);
    }
  }

  /**
   * Each rule is enabled by its own option bit, and a match on either one forces the bid. Without
   * any of these bits, no bid is forced.
   */
  private boolean checkIsMustJiaoDiZhu() {
    CardInfo cardInfo = currentPlayer.getCardInfo();
    if ((gameAdvancedOption & RoomSetting.SHUANG_WANG_BI_JIAO_DI_ZHU) != 0) {
      if (cardInfo.isContainCard(SHUANG_WANG)) {
        LOGGER.error("playerID:" + currentPlayer.getPlayersID() + "   双王必叫地主");
        return true;
      }
    }

    if ((gameAdvancedOption & RoomSetting.SI_GE_ER_BI_JIAO_DI_ZHU) != 0) {
      if (cardInfo.isContainCard(FOUR_TWO_CARDS)) {
        LOGGER.error("playerID:" + currentPlayer.getPlayersID() + "   4个2必叫地主");
        return true;
      }
    }
    return false;
  }

  public void preparePlayCard() {
    // Only acts in DIZHU_CARDS: draws the next three deck cards into threeCards and the diZhu's
    // hand, then tidies that hand. Roles are assigned and the diZhu leads.
    if (getCurGameState() == GameState.DIZHU_CARDS) {
      for (int i = 0; i < 3; i++) {
        int card = getNextCard();
        threeCards.add(card);
        getDiZhu().drawCard(card);
      }
      getDiZhu().getCardInfo().tidyCard(getDiZhu().getGamePlayer().isRobot());
      setRole();
      setCurrentPlayer(getDiZhu());
      setFirstPlayCard(true);

      // Needs threeCards filled and currentPlayer set to the diZhu, since both go into the
      // broadcast.
      sendDiZhuMsg();

      AfterDiZhuCard();
      // Called after the bottom cards are added, so the snapshot holds the final hands before
      // play.
      saveCard();

    }
  }

  /**
   * Snapshot of every player's full hand, appended to the replay by recordRePlay.
   */
  private void saveCard() {
    cardBuild = GameMsgProto.GameMsgSC.newBuilder();
    cardBuild.setGameCmd(GameMsgProto.GameCmdType.CHANGE_STATE);
    for (SolnovikPlayer player : playerList) {
      cardBuild.addCardInfo(player.getCardInfoPB(true));
    }
  }

  /**
   * Hook; by default the hand moves straight to the JIA_BEI step.
   */
  protected void AfterDiZhuCard() {
    setCurState(GameState.JIA_BEI);
  }

  /**
   * The seat after the diZhu becomes XIA_JIA, and the seat after that becomes SHANG_JIA. With
   * seats 0, 1 and 2 and the diZhu on 1: XIA_JIA is 2 and SHANG_JIA is 0.
   */
  private void setRole() {
    diZhu.setRole(GameVariable.DIZHU);
    SolnovikPlayer xiaJia = (SolnovikPlayer) this.getNextPlayer(diZhu.getPlayersID());
    xiaJia.setRole(GameVariable.XIA_JIA);
    SolnovikPlayer shangJia = (SolnovikPlayer) this.getNextPlayer(xiaJia.getPlayersID());
    shangJia.setRole(GameVariable.SHANG_JIA);
    LOGGER.error("地主： " + diZhu.getUserId() + ",下家: " + xiaJia.getUserId() + ",上家: "
        + shangJia.getUserId());
  }

  /**
   * 如果是机器人 自动叫地主
   */
  private void checkJiaodizhu(SolnovikPlayer player) {
    // A robot's decision comes from PlayCardMgr.isJiaoOrQiang on its hand. It is delivered as a
    // queued packet, so it goes through the same handling as client input.
    if (player.getGamePlayer().isRobot()) {
      sendJiaodizhu(player, PlayCardMgr.isJiaoOrQiang(player.getCardInfo()));
    }
  }



  /**
   * 如果是机器人 自动抢地主
   */
  private void checkQiangdizhu(SolnovikPlayer player) {
    if (player.getGamePlayer().isRobot()) {
      sendQiangdizhu(player, PlayCardMgr.isJiaoOrQiang(player.getCardInfo()));
    }
  }

  /**
   * Broadcasts the initial state and game id, and records the message for replay.
   */
  protected void sendInitialGameMsg() {
    CommonMsgProto.CommonMsgPB.Builder msg = CommonMsgProto.CommonMsgPB.newBuilder();
    msg.setCode(17683);
    GameMsgProto.GameMsgSC.Builder sc = GameMsgProto.GameMsgSC.newBuilder();
    sc.setGameCmd(GameMsgProto.GameCmdType.GAME_INITIAL);
    sc.setState(getCurGameState().getValue()); // 游戏状态
    sc.setId(getId()); // 牌局id
    msg.setBody(sc.build().toByteString());
    sendToAll(msg);

    recordData(sc);
  }

  public void playCard() {
    // Turn start for PLAY_CARD. getDealTime may give a longer action timeout, but the shown end
    // time is capped at PLAY_CARD_TIME. If getDealTime returned 20000 with a PLAY_CARD_TIME of
    // 15000, the action would wait 20000 while clients see 15 seconds.
    if (getCurGameState() == GameState.PLAY_CARD) {
      int playCardTime = getDealTime(GameVariable.PLAY_CARD_TIME);
      addAction(new PlayCardAction(this, playCardTime));
      setEndTime(System.currentTimeMillis()
          + (playCardTime > GameVariable.PLAY_CARD_TIME ? GameVariable.PLAY_CARD_TIME
              : playCardTime));
      // Re-enabled before checkAutoPlayCard, which clears it again when it queues an auto-play for
      // a hosted player.
      setCanHost(true);
      sendChuPaiMsg(currentPlayer);
      checkAutoPlayCard(currentPlayer);

      checkRobotPlayCard(currentPlayer);
    }
  }

  /**
   * 如果是机器人 直接出牌
   */
  private void checkRobotPlayCard(SolnovikPlayer player) {
    // A robot responds when another player owns lastPlayer, and leads otherwise.
    if (player.getGamePlayer().isRobot()) {
      // 被动出牌
      if (player != lastPlayer && lastPlayer != null) {
        // isMustChuPai decides whether the robot may pass; isPlayMaxCard decides whether it plays
        // big.
        boolean isMust = isMustChuPai(player);
        ChuPaiInfo info = PlayCardMgr.getRobotPassivePlayCards(
            huiheChuPaiMap.get(lastPlayer.getUserId()), player.getCardInfo(), isMust,
            isPlayMaxCard(player));
        sendPlayCard(player, info);
      } else {// 主动出牌
        ChuPaiInfo info = null;
        // 1 plays largest, 2 plays smallest, and 3 uses getLiangZhangStrategy. Anything else picks
        // largest or smallest from isPlayMaxCard.
        int checkStrategy = checkStrategy(player);
        switch (checkStrategy) {
          case 1:
            info = PlayCardMgr.getRobotMaxPlayCard(player.getCardInfo());
            break;
          case 2:
            info = PlayCardMgr.getRobotMinPlayCard(player.getCardInfo());
            break;
          case 3:
            info = getLiangZhangStrategy(player);
            break;
          default:
            if (isPlayMaxCard(player)) {
              info = PlayCardMgr.getRobotMaxPlayCard(player.getCardInfo());
            } else {
              info = PlayCardMgr.getRobotMinPlayCard(player.getCardInfo());
            }
            break;
        }
        // A null choice is still sent; sendPlayCard then builds a pass with isChupai false.
        if (info == null) {
          LOGGER.error("First auto play card is null，userid： " + player.getUserId());
        }
        sendPlayCard(player, info);
      }
    }
  }

  /**
   * Starts from getRobotDaPaiPlayCard. If that is a DAN or DUI, checks whether an opponent holds
   * exactly two cards of equal value greater than info.getMaxCount(), and if so switches to
   * getMaxChuPai. For example, an opponent holding values [9, 9] against a choice whose
   * getMaxCount is 7 triggers the switch.
   */
  private ChuPaiInfo getLiangZhangStrategy(SolnovikPlayer player) {
    ChuPaiInfo info = PlayCardMgr.getRobotDaPaiPlayCard(player.getCardInfo());
    if (info.getCardType() == CardType.DAN.getValue()
        || info.getCardType() == CardType.DUI.getValue()) {
      boolean isDan = false;
      if (player == diZhu) {
        // For the diZhu, every other player counts as an opponent.
        for (SolnovikPlayer tempPlayer : playerList) {
          if (tempPlayer != player) {
            int[] valueAry = tempPlayer.getCardInfo().getCardsValueAry();
            if (valueAry.length == 2) {
              if (valueAry[0] == valueAry[1] && info.getMaxCount() < valueAry[0]) {
                isDan = true;
              }
            }
          }
        }
      } else {
        // For a non-diZhu, only the diZhu counts, and only while it holds at most two cards.
        // Otherwise a fresh getRobotDaPaiPlayCard result is returned.
        if (diZhu.getCardInfo().getCardCount() > 2) {
          LOGGER.error("liangZhangStrategy card count is not 2，userid： " + player.getUserId()
              + " ,gameId: " + this.getId());
          return PlayCardMgr.getRobotDaPaiPlayCard(player.getCardInfo());
        }

        int[] valueAry = diZhu.getCardInfo().getCardsValueAry();
        if (valueAry.length == 2) {
          if (valueAry[0] == valueAry[1] && info.getMaxCount() < valueAry[0]) {
            isDan = true;
          }
        }
      }

      if (isDan) {
        info = PlayCardMgr.getMaxChuPai(player.getCardInfo());
      }
    }
    return info;
  }

  /**
   * Strategy 1 or 2 applies when the robot itself has two cards, depending on checkIsMaxCard.
   * Strategy 3 applies when an opponent is low: for the diZhu, the isNongMingLiangZhang flag; for
   * the others, the diZhu holding one or two cards. Otherwise the result is 0.
   */
  private int checkStrategy(SolnovikPlayer player) {
    int strategy = 0;
    if (player == diZhu) {
      if (player.getCardInfo().getCardCount() == 2) {
        if (checkIsMaxCard(player)) {
          strategy = 1;
        } else {
          strategy = 2;
        }
      } else if (isNongMingLiangZhang) {
        strategy = 3;
      }
    } else {
      if (player.getCardInfo().getCardCount() == 2) {
        if (checkIsMaxCard(player)) {
          strategy = 1;
        } else {
          strategy = 2;
        }
      } else if (diZhu.getCardInfo().getCardCount() == 2) {
        strategy = 3;
      } else if (diZhu.getCardInfo().getCardCount() == 1) {
        strategy = 3;
      }
    }

    return strategy;
  }

  /**
   * Returns true only if no opponent has a higher getMaxDanZhang and no opponent's
   * getChuPaiStrategy holds a ZHA_DAN key. Equal values still count as max. The diZhu is compared
   * with every other player, and a non-diZhu only with the diZhu.
   */
  private boolean checkIsMaxCard(SolnovikPlayer player) {
    if (player == diZhu) {
      for (SolnovikPlayer solnovikPlayer : playerList) {
        if (solnovikPlayer != player) {
          if (solnovikPlayer.getCardInfo().getMaxDanZhang() > player.getCardInfo()
              .getMaxDanZhang()) {
            return false;
          } else if (solnovikPlayer.getCardInfo().getChuPaiStrategy()
              .containsKey(CardType.ZHA_DAN.getValue())) {
            return false;
          }
        }
      }
    } else {
      if (diZhu.getCardInfo().getMaxDanZhang() > player.getCardInfo().getMaxDanZhang()) {
        return false;
      } else if (diZhu.getCardInfo().getChuPaiStrategy()
          .containsKey(CardType.ZHA_DAN.getValue())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Decides whether a responding robot must beat the table. It must if its whole hand is one legal
   * play, or if it is the diZhu.
   */
  private boolean isMustChuPai(SolnovikPlayer player) {
    ChuPaiInfo info = new ChuPaiInfo(player.getCurrentCards());
    if (CheckCardTypeMgr.checkCanPlayInOne(info)) {
      return true;
    }

    if (player == diZhu) {
      return true;
    }
    // Against the diZhu's play: it must unless the diZhu has at most two cards, this robot has
    // more than two singles and pairs, and the next seat is SHANG_JIA with at most two and can
    // beat the play itself. In that case it returns false, leaving the play to that seat.
    if (lastPlayer == diZhu) {
      if (diZhu.getCardInfo().getCardCount() <= 2) {
        if (PlayCardMgr.getDanAndShuangCount(player.getCardInfo()) <= 2) {
          return true;
        } else {
          SolnovikPlayer nextPlayer = (SolnovikPlayer) this.getNextPlayer(player.getPlayersID());
          if (nextPlayer.getRole() == GameVariable.SHANG_JIA
              && PlayCardMgr.getDanAndShuangCount(nextPlayer.getCardInfo()) <= 2) {
            if (PlayCardMgr.getRobotPassivePlayCards(
                huiheChuPaiMap.get(lastPlayer.getUserId()), nextPlayer.getCardInfo(), true,
                isPlayMaxCard(player)) != null) {
              return false;
            }
          }
        }
      }
    } else {
      // Against a partner's play, it may pass unless isPlayMaxCard holds, or the isDiZhuLiangZhang
      // flag is set and it has at most two singles and pairs.
      if (!(isPlayMaxCard(player) || (isDiZhuLiangZhang && PlayCardMgr
          .getDanAndShuangCount(player.getCardInfo()) <= 2))) {
        return false;
      }
    }
    return true;
  }

  /**
   * The diZhu reacts to the non-diZhu flag, and everyone else reacts to the diZhu flag.
   */
  private boolean isPlayMaxCard(SolnovikPlayer player) {
    if (player == diZhu) {
      return isNongMingBaoJing;
    }
    return isDiZhuBaoJing;
  }

  /**
   * 检查是否要自动出牌
   */
  private void checkAutoPlayCard(SolnovikPlayer player) {
    // A hosted player in PLAY_CARD gets an AutoPlayCardAction with a delay of 1000. isCanHost is
    // then cleared so hosted() cannot trigger a second auto-play this turn.
    if (player.isHosted()) {
      GameState gameState = getCurGameState();
      if (gameState == GameState.PLAY_CARD) {
        addAction(new AutoPlayCardAction(this, player, 1000));
        setCanHost(false);
      }
    }
  }

  /**
   * 游戏结束
   */
  public void prepareGameOver() {
    // Only acts in DDZ_LIANG_PAI: reveals every full hand to all players, records it, and moves to
    // JIE_SUAN before waiting GAME_OVER_TIME.
    if (curState == GameState.DDZ_LIANG_PAI) {
      CommonMsgProto.CommonMsgPB.Builder builder = CommonMsgProto.CommonMsgPB.newBuilder();

      GameMsgProto.GameMsgSC.Builder gameMsg = GameMsgProto.GameMsgSC.newBuilder();
      // 亮出所有玩家的手牌
      for (SolnovikPlayer player : playerList) {
        gameMsg.addCardInfo(player.getCardInfoPB(true));
      }
      gameMsg.setGameCmd(GameMsgProto.GameCmdType.LIANG_PAI);


      recordData(gameMsg);

      builder.setCode(17683);
      builder.setBody(gameMsg.build().toByteString());
      sendToAll(builder);


      setCurState(GameState.JIE_SUAN);
      waitTime(GameVariable.GAME_OVER_TIME);
    }

  }

  /**
   * 发送回合消息
   */
  private void sendHuiHeMsg(SolnovikPlayer player, GameMsgProto.GameCmdType cmdType, boolean isMust) {
    // Broadcasts a bid turn. The user id comes from currentPlayer, and the message carries the
    // remaining seconds, multiple, isMust and currJiaoFen.
    CommonMsgProto.CommonMsgPB.Builder builder = CommonMsgProto.CommonMsgPB.newBuilder();

    GameMsgProto.GameMsgSC.Builder gameMsg = GameMsgProto.GameMsgSC.newBuilder();
    gameMsg.setGameCmd(cmdType);
    gameMsg.setCurrentUserId(currentPlayer.getUserId()); // 当前玩家的id
    gameMsg.setEndTime(getEndTime());
    gameMsg.setMultiple(multiple); // 当前的倍数
    gameMsg.setIsMust(isMust);
    gameMsg.setCurrJiaoFen(currJiaoFen);

    recordData(gameMsg);

    builder.setCode(17683);
    builder.setBody(gameMsg.build().toByteString());
    sendToAll(builder);
  }

  /**
   * True only when another player made the last play, meaning the current player is responding
   * rather than leading.
   */
  private boolean isYaPai() {
    if (lastPlayer == null) {
      return false;
    }

    if (lastPlayer == currentPlayer) {
      return false;
    }
    return true;
  }

  /**
   * 发送出牌消息
   */
  private void sendChuPaiMsg(SolnovikPlayer player) {
    // Needs diZhu set, since it is sent with every play turn.
    CommonMsgProto.CommonMsgPB.Builder builder = CommonMsgProto.CommonMsgPB.newBuilder();

    GameMsgProto.GameMsgSC.Builder gameMsg = GameMsgProto.GameMsgSC.newBuilder();
    gameMsg.setGameCmd(GameMsgProto.GameCmdType.TURN);
    gameMsg.setCurrentUserId(currentPlayer.getUserId()); // 当前玩家的id
    gameMsg.setEndTime(getEndTime());
    gameMsg.setMultiple(multiple); // 当前的倍数
    gameMsg.setDizhu(diZhu.getUserId());
    gameMsg.setIsYapai(isYaPai());


    recordData(gameMsg);

    builder.setCode(17683);
    builder.setBody(gameMsg.build().toByteString());
    sendToAll(builder);
  }

  /**
   * 发送地主消息 包括底牌和地主Id
   */
  private void sendDiZhuMsg() {
    // The bottom cards and diZhu id are public to everyone. The diZhu's full new hand then goes
    // privately through sendCardChangeMsg.
    CommonMsgProto.CommonMsgPB.Builder builder = CommonMsgProto.CommonMsgPB.newBuilder();

    GameMsgProto.GameMsgSC.Builder gameMsg = GameMsgProto.GameMsgSC.newBuilder();
    // 广播地主
    gameMsg.setGameCmd(GameMsgProto.GameCmdType.THREE_CARD);
    gameMsg.setCurrentUserId(currentPlayer.getUserId()); // 当前玩家的id
    gameMsg.setEndTime(getEndTime());
    gameMsg.setDizhu(diZhu.getUserId());
    gameMsg.addAllDizhuCards(threeCards);

    recordData(gameMsg);

    builder.setCode(17683);
    builder.setBody(gameMsg.build().toByteString());
    sendToAll(builder);

    // 手牌
    sendCardChangeMsg(getDiZhu(), GameMsgProto.GameCmdType.DEAL);
  }

  /**
   * Sent only to the given player but still recorded, so the replay holds that hand.
   */
  private void sendCardChangeMsg(SolnovikPlayer player, GameMsgProto.GameCmdType cmdType) {
    CommonMsgProto.CommonMsgPB.Builder selfMsg = CommonMsgProto.CommonMsgPB.newBuilder();

    selfMsg.setCode(17683);
    GameMsgProto.GameMsgSC.Builder gameMsgSelf = GameMsgProto.GameMsgSC.newBuilder();
    gameMsgSelf.setGameCmd(cmdType);
    gameMsgSelf.addCardInfo(player.getCardInfoPB(true));
    gameMsgSelf.setDizhu(diZhu.getUserId());
    selfMsg.setBody(gameMsgSelf.build().toByteString());
    player.sendPacket(selfMsg);

    recordData(gameMsgSelf);
  }

  /**
   * 统计处于激活状态的玩家数
   */
  public int getActivePlayerCount() {
    // Counts over playerList, not allPlayers, so only seated players of this hand are counted.
    int count = 0;
    for (BasePlayer player : playerList) {
      if (player.isActive()) {
        count++;
      }
    }

    return count;

  }

  public GameState getCurGameState() {
    return curState;
  }

  /**
   * Echoes the hosted flag only to that player, and records it.
   */
  private void sendHosted(SolnovikPlayer player) {
    CommonMsgProto.CommonMsgPB.Builder msg = CommonMsgProto.CommonMsgPB.newBuilder();
    msg.setCode(17683);
    GameMsgProto.GameMsgSC.Builder sc = GameMsgProto.GameMsgSC.newBuilder();
    GameMsgProto.CardInfoPB.Builder cardMsg = GameMsgProto.CardInfoPB.newBuilder();
    cardMsg.setUserId(player.getUserId());
    cardMsg.setIsHosted(player.isHosted());
    sc.addCardInfo(cardMsg);
    sc.setGameCmd(GameMsgProto.GameCmdType.HOSTED);
    msg.setBody(sc.build().toByteString());
    player.sendPacket(msg);
    recordData(sc);
  }

  /**
   * Stamps multiple, isYaPai and currJiaoFen on the operation. cardMsg is optional and, when
   * given, carries the mover's remaining card count.
   */
  protected void sendOperation(GameMsgProto.GameCmdType cmd, GameMsgProto.OperationMsg.Builder builder,
      GameMsgProto.CardInfoPB.Builder cardMsg) {
    CommonMsgProto.CommonMsgPB.Builder msg = CommonMsgProto.CommonMsgPB.newBuilder();
    msg.setCode(17683);
    GameMsgProto.GameMsgSC.Builder sc = GameMsgProto.GameMsgSC.newBuilder();
    sc.setGameCmd(cmd);
    sc.setMultiple(multiple);
    sc.setOperation(builder);
    sc.setIsYapai(isYaPai());
    sc.setCurrJiaoFen(currJiaoFen);
    if (cardMsg != null) {
      sc.addCardInfo(cardMsg);
    }
    msg.setBody(sc.build().toByteString());
    sendToAll(msg);
    recordData(sc);
  }

  protected void sendOperation(GameMsgProto.GameMsgSC.Builder sc) {
    CommonMsgProto.CommonMsgPB.Builder msg = CommonMsgProto.CommonMsgPB.newBuilder();
    msg.setCode(17683);
    // A null builder is replaced with an empty one. Otherwise the caller's builder has these
    // shared fields overwritten before sending.
    if (sc == null) {
      sc = GameMsgProto.GameMsgSC.newBuilder();
    }
    sc.setMultiple(multiple);
    sc.setIsYapai(isYaPai());
    sc.setCurrJiaoFen(currJiaoFen);
    msg.setBody(sc.build().toByteString());
    sendToAll(msg);

    recordData(sc);
  }

  /**
   * 发送发牌消息 玩家只能看到自己的手牌 观战者看不到手牌
   */
  public void sendDealCard() {
    // Each player gets a message with its own hand shown in full and the others' hands masked
    // through getCardInfoPB(false). Each of these personal messages is recorded, so the replay
    // contains every hand. Watchers get one version with all hands masked, and it is not recorded.
    for (SolnovikPlayer player : playerList) {
      GameMsgProto.GameMsgSC.Builder builder = GameMsgProto.GameMsgSC.newBuilder();
      builder.setGameCmd(GameMsgProto.GameCmdType.DEAL);

      // 整理手牌
      player.getCardInfo().tidyCard(player.getGamePlayer().isRobot());

      for (SolnovikPlayer temp : playerList) {
        builder.addCardInfo(temp.getCardInfoPB(player == temp));
      }

      recordData(builder);

      CommonMsgProto.CommonMsgPB.Builder msg = CommonMsgProto.CommonMsgPB.newBuilder();
      msg.setCode(17683);

      msg.setBody(builder.build().toByteString());
      player.sendPacket(msg);

    }

    GameMsgProto.GameMsgSC.Builder builder = GameMsgProto.GameMsgSC.newBuilder();
    builder.setGameCmd(GameMsgProto.GameCmdType.DEAL);
    for (SolnovikPlayer temp : playerList) {
      builder.addCardInfo(temp.getCardInfoPB(false));
    }

    CommonMsgProto.CommonMsgPB.Builder msg = CommonMsgProto.CommonMsgPB.newBuilder();
    msg.setCode(17683);
    msg.setBody(builder.build().toByteString());
    sendToWatch(msg);
  }

  /**
   * Expects an Object[] holding a boolean flag and an int score, in the order jiaoDiZhu builds it;
   * any other shape fails the casts. The score becomes the game base coin in the message only when
   * the flag is true.
   */
  protected class jiaoDiZhuListener implements IEventListener {

    public void onEvent(EventArg arg) {
      SolnovikPlayer player = (SolnovikPlayer) arg.getSource();

      Object[] objects = (Object[]) arg.getData();
      boolean isJiao = (boolean) objects[0];
      int score = (int) objects[1];

      GameMsgProto.OperationMsg.Builder builder = GameMsgProto.OperationMsg.newBuilder();
      builder.setUserId(player.getUserId());
      builder.setIsJiaodizhu(isJiao);
      builder.setJiaoDiZhuScore(score);

      GameMsgProto.GameMsgSC.Builder sc = GameMsgProto.GameMsgSC.newBuilder();
      if (isJiao) {
        sc.setGameBaseCoin(score);
      }
      sc.setGameCmd(GameMsgProto.GameCmdType.JIAO_DIZHU);
      sc.setOperation(builder);
      sendOperation(sc);


    }

  }

  /**
   * Same data shape as the JIAO listener, built by qiangDiZhu. The score is copied into the
   * message's base coin only when the QIANG flag is true.
   */
  protected class qiangDiZhuListener implements IEventListener {

    public void onEvent(EventArg arg) {
      SolnovikPlayer player = (SolnovikPlayer) arg.getSource();

      Object[] objects = (Object[]) arg.getData();
      boolean isQiang = (boolean) objects[0];
      int score = (int) objects[1];

      GameMsgProto.OperationMsg.Builder builder = GameMsgProto.OperationMsg.newBuilder();
      builder.setUserId(player.getUserId());
      builder.setIsQiangdizhu(isQiang);

      builder.setJiaoDiZhuScore(score);


      GameMsgProto.GameMsgSC.Builder sc = GameMsgProto.GameMsgSC.newBuilder();
      if (isQiang) {
        sc.setGameBaseCoin(score);
      }

      sc.setGameCmd(GameMsgProto.GameCmdType.QIANG_DIZHU);
      sc.setOperation(builder);
      sendOperation(sc);
    }

  }

  /**
   * Event data is a single Boolean; the result is broadcast through the three-argument
   * sendOperation without card info.
   */
  protected class JiaBeiListener implements IEventListener {

    public void onEvent(EventArg arg) {
      SolnovikPlayer player = (SolnovikPlayer) arg.getSource();
      boolean isJiaBei = (boolean) arg.getData();

      GameMsgProto.OperationMsg.Builder builder = GameMsgProto.OperationMsg.newBuilder();
      builder.setUserId(player.getUserId());
      builder.setIsJiabei(isJiaBei);
      sendOperation(GameMsgProto.GameCmdType.JIA_BEI, builder, null);
    }
  }

  /**
   * Event data is a Boolean that tells a play from a pass.
   */
  protected class chuPaiListener implements IEventListener {

    public void onEvent(EventArg arg) {
      SolnovikPlayer player = (SolnovikPlayer) arg.getSource();

      boolean isChuPai = (boolean) arg.getData();

      GameMsgProto.OperationMsg.Builder builder = GameMsgProto.OperationMsg.newBuilder();
      builder.setUserId(player.getUserId());
      builder.setIsChupai(isChuPai);

      GameMsgProto.CardInfoPB.Builder cardMsg = null;
      if (isChuPai) {

        GameMsgProto.ChuPaiMsg.Builder chuPaiMsg = GameMsgProto.ChuPaiMsg.newBuilder();
        // Reads the play stored on the player's CardInfo, so the play must be applied before the
        // event fires. Both playCard paths do so.
        ChuPaiInfo info = player.getCardInfo().getChuPaiInfo();
        chuPaiMsg.addAllIndex(info.getChuPaiList());
        chuPaiMsg.setCardType(info.getCardType());
        builder.setChupai(chuPaiMsg);

        cardMsg = GameMsgProto.CardInfoPB.newBuilder();
        cardMsg.setUserId(builder.getUserId());
        // The remaining count is taken after the play, so clients see the reduced hand size.
        cardMsg.setLessCardsCount(player.getCardInfo().getCardCount());

        LOGGER.error("出牌序列：" + info.getChuPaiList() + "牌型："
            + CardType.getDesc(info.getCardType()) + "，userId: " + player.getUserId());
      }


      sendOperation(GameMsgProto.GameCmdType.CHU_PAI, builder, cardMsg);

    }

  }

  /**
   * Reuses one list object across hands, clearing it rather than replacing it.
   */
  private void initPlayer() {
    if (playerList == null) {
      playerList = new ArrayList<>();
    } else {
      playerList.clear();
    }
    for (BasePlayer player : allPlayers.values()) {
      playerList.add((SolnovikPlayer) player);
    }

  }

  public void sendGameState(int delay) {
    GameMsgProto.GameMsgSC.Builder builder = GameMsgProto.GameMsgSC.newBuilder();
    builder.setGameCmd(GameMsgProto.GameCmdType.CHANGE_STATE);
    builder.setState(getCurGameState().getValue());
    // Only in Inited are the game id and the upcoming round number, currentGames + 1, added.
    if (curState == GameState.Inited) {
      builder.setId(id);
      builder.setCurrTimes(getRoomInfo().getCurrentGames() + 1);
    }


    recordData(builder);

    CommonMsgProto.CommonMsgPB.Builder msg = CommonMsgProto.CommonMsgPB.newBuilder();
    msg.setCode(17683);
    msg.setBody(builder.build().toByteString());
    sendToAll(msg);
  }

  /**
   * Queues a CheckSolnoVikGameStateAction with the given tick.
   */
  @Override
  public void checkState(int tick) {
    addAction(new CheckSolnoVikGameStateAction(tick));
  }

  /**
   * Reuses an existing SolnovikPlayer with the same user id, which keeps its seat id and resets it
   * with the new game player. Otherwise it creates a new seat numbered from a counter starting at
   * 0 that only advances for new players. Every player is also added to the replay record, and
   * allPlayers becomes a new map keyed by seat id.
   */
  protected void initPlayers() {
    Map<Integer, BasePlayer> tempPlayers = new HashMap<>();
    int playerId = 0;
    for (IGamePlayer gamePlayer : players) {
      SolnovikPlayer tempPlayer = getSolnoVikPlayerByUserID(gamePlayer.getPlayerID());
      if (tempPlayer != null) {
        tempPlayer.reset(gamePlayer);
      } else {
        tempPlayer = new SolnovikPlayer(playerId++, gamePlayer, this);
        tempPlayer.init();


      }

      tempPlayers.put(tempPlayer.getPlayersID(), tempPlayer);

      GameMsgProto.PlayerInfo.Builder builder = GameMsgProto.PlayerInfo.newBuilder();
      builder.setUserID(gamePlayer.getPlayerInfo().getId());
      builder.setHead(gamePlayer.getPlayerInfo().getHead());
      builder.setNickName(gamePlayer.getPlayerInfo().getNickName());
      builder.setCoin(room.getPlayerCoin(gamePlayer));
      builder.setRegisterTime(gamePlayer.getPlayerInfo().getRegisteDate().getTime());
      builder.setWinTimes(gamePlayer.getPlayerInfo().getWinGames());
      builder.setTotalTimes(gamePlayer.getPlayerInfo().getTotalGames());
      builder.setIndex(tempPlayer.getPlayersID());
      gameRecordPB.addPlayers(builder);
    }
    allPlayers.clear();
    allPlayers = tempPlayers;
  }



  /**
   * Full state snapshot for a seated player.
   */
  public void reconnect(BasePlayer player) {
    GameMsgProto.GameMsgSC.Builder builder = GameMsgProto.GameMsgSC.newBuilder();
    builder.setGameCmd(GameMsgProto.GameCmdType.RECONNECT);
    builder.setState(getCurGameState().getValue()); // 游戏状态
    builder.setId(id); // 牌局id
    builder.setJiaBeiStatus(((SolnovikPlayer) player).getJiaBei().getValue());
    // After GameOver the room counter has already been incremented by gameRecordAndOver, so the
    // current value is sent; before that, it is currentGames + 1.
    builder.setCurrTimes(getCurState() == GameState.GameOver ? getRoomInfo().getCurrentGames()
        : getRoomInfo().getCurrentGames() + 1);
    // The diZhu id is sent as 0 during JIA_BEI as well as before a diZhu exists.
    builder.setDizhu((diZhu == null || getCurState() == GameState.JIA_BEI) ? 0 : diZhu.getUserId());
    builder.setCurrentUserId(currentPlayer == null ? firstPlayer.getUserId() : currentPlayer
        .getUserId());
    builder.setEndTime(getEndTime());
    builder.setMultiple(multiple);
    builder.setIsYapai(isYaPai());
    builder.setCurrJiaoFen(currJiaoFen);
    builder.setGameBaseCoin(this.getBaseCoin());



    if (totalCards.size() > 0) {
      builder.addAllTotalCards(totalCards);
    }

    if (threeCards.size() > 0) {
      builder.addAllDizhuCards(threeCards);
    }

    if (huiheChuPaiMap.size() > 0) {
      for (Integer userId : huiheChuPaiMap.keySet()) {
        GameMsgProto.RecentChuPaiMsg.Builder recentChuPaiMsg =
            GameMsgProto.RecentChuPaiMsg.newBuilder();
        recentChuPaiMsg.setUserId(userId);
        ChuPaiInfo info = huiheChuPaiMap.get(userId);
        GameMsgProto.ChuPaiMsg.Builder chupaiMsg = GameMsgProto.ChuPaiMsg.newBuilder();
        chupaiMsg.addAllIndex(info.getChuPaiList());
        chupaiMsg.setCardType(info.getCardType());
        recentChuPaiMsg.setChupai(chupaiMsg);
        builder.addRecentChupai(recentChuPaiMsg);
      }
    }

    // 是否必叫地主
    if (curState == GameState.JIAO || curState == GameState.QIANG) {
      builder.setIsMust(currentPlayerIsMust);
    }
    // All hands are shown only in DDZ_LIANG_PAI. Otherwise the reconnecting player sees its own
    // hand and getOtherCardInfoPB for the rest.
    if (curState == GameState.DDZ_LIANG_PAI) {
      for (SolnovikPlayer tempPlayer : playerList) {
        builder.addCardInfo(tempPlayer.getCardInfoPB(true));
      }
    } else {
      for (SolnovikPlayer tempPlayer : playerList) {
        if (tempPlayer == player) {
          builder.addCardInfo(tempPlayer.getCardInfoPB(true));
        } else {
          builder.addCardInfo(tempPlayer.getOtherCardInfoPB());
        }
      }
    }
    if (curState == GameState.GameOver || curState == GameState.Stopped) {
      for (SolnovikPlayer tempPlayer : playerList) {
        GameMsgProto.SettleMsg.Builder settleMsg = GameMsgProto.SettleMsg.newBuilder();
        settleMsg.setUserId(tempPlayer.getUserId());
        settleMsg.setBunko(tempPlayer.getBunko().intValue());
        settleMsg.setMultiple(tempPlayer.getMultiple());
        settleMsg.setIsChuntian(isChunTian());
        builder.addSettle(settleMsg);

      }
    }



    CommonMsgProto.CommonMsgPB.Builder msg = CommonMsgProto.CommonMsgPB.newBuilder();
    msg.setCode(17683);
    msg.setBody(builder.build().toByteString());

    // The player is marked online before the snapshot is sent.
    player.setOffline(false);
    player.sendPacket(msg);
  }

  public void gameOver() {
    // Only acts in JIE_SUAN. Settlement is sent, then records are written and the room counter
    // advanced, and only then is GameOver set.
    if (curState == GameState.JIE_SUAN) {
      sendGameOver();

      gameRecordAndOver();
      setCurState(GameState.GameOver);
    } else {
      LOGGER.error("Not game over state");
    }
  }

  public void jiaBei(SolnovikPlayer player, boolean isJiaBei) {
    if (jiaBeiModel != GameVariable.BU_JIA_BEI) {
      // In NONG_MING_YOU_XIAN mode, a diZhu request is ignored while any eligible non-diZhu player
      // has not reached Jia_Bei.
      if (jiaBeiModel == GameVariable.NONG_MING_YOU_XIAN && player == diZhu) {// 此模式下农民未加倍时地主不能加倍
        for (SolnovikPlayer tempPlayer : playerList) {
          if (tempPlayer != diZhu && canJiaBei(getAppType(), tempPlayer)) {
            if (tempPlayer.getJiaBei() != JiaBeiOperate.Jia_Bei) {
              LOGGER.error(getGameLogString() + "农民未加倍,地主不能加倍  playerID:" + player.getPlayersID());
              return;
            }
          }
        }
      }

      // Only a player that sendJiaBei moved to Wait_Jia_Bei can answer; anything else is logged
      // and dropped.
      if (player.getJiaBei() == JiaBeiOperate.Wait_Jia_Bei) {
        EventArg arg = new EventArg(player, GameEventType.JIA_BEI.getValue(), isJiaBei);
        notifyListeners(arg);
      } else {
        LOGGER.error(getGameLogString() + "不能加倍  playerID:" + player.getPlayersID() + "  status:"
            + player.getJiaBei());
      }
    }
  }

  /**
   * Opens a doubling window in JIA_BEI. With false, every eligible player is prompted, except the
   * diZhu in NONG_MING_YOU_XIAN mode. With true, only the diZhu is prompted. A WaitJiaBeiAction
   * waits on the prompted list. With BU_JIA_BEI mode or nobody eligible, play starts at once
   * through AfterJiaBei.
   */
  public void jiaBei(boolean isDiZhuJiaBei) {
    GameState state = getCurGameState();
    if (state == GameState.JIA_BEI) {
      if (jiaBeiModel != GameVariable.BU_JIA_BEI) {
        setEndTime(System.currentTimeMillis() + GameVariable.JIA_BEI_TIME);

        List<SolnovikPlayer> temp = new ArrayList<SolnovikPlayer>();
        if (!isDiZhuJiaBei) {
          for (SolnovikPlayer player : playerList) {
            if (canJiaBei(getAppType(), player) && !(jiaBeiModel == GameVariable.NONG_MING_YOU_XIAN && player == diZhu)) {
              sendJiaBei(player);
              temp.add(player);
            }

          }
          if (temp.size() != 0) {
            addAction(new WaitJiaBeiAction(this, getJiaBeiTime(), temp));
            return;
          }
        } else {
          temp.add(diZhu);
          sendJiaBei(diZhu);
          addAction(new WaitJiaBeiAction(this, getJiaBeiTime(), temp));
          return;
        }

      }

      AfterJiaBei();
    }
  }

  /**
   * Waits 3000 and then enters PLAY_CARD.
   */
  public void AfterJiaBei() {
    waitTime(3000);
    setCurState(GameState.PLAY_CARD);
  }

  /**
   * For AppType.TONNG_HUA_2, only players for whom hasJiaoDiZhu is true may double; otherwise
   * everyone may.
   */
  protected boolean canJiaBei(AppType appType, SolnovikPlayer player) {
    if (appType == AppType.TONNG_HUA_2) {
      return player.hasJiaoDiZhu();
    }
    return true;
  }

  public void sendJiaBei(SolnovikPlayer player) {
    // Moves Inited to Wait_Jia_Bei and sends the prompt only to that player. A repeated call for
    // the same player does nothing, since the state is no longer Inited.
    if (player.getJiaBei() == JiaBeiOperate.Inited) {
      player.setJiaBei(JiaBeiOperate.Wait_Jia_Bei);
      CommonMsgProto.CommonMsgPB.Builder builder = CommonMsgProto.CommonMsgPB.newBuilder();

      GameMsgProto.GameMsgSC.Builder gameMsg = GameMsgProto.GameMsgSC.newBuilder();
      gameMsg.setGameCmd(GameMsgProto.GameCmdType.JIA_BEI);
      gameMsg.setDizhu(diZhu.getUserId());
      gameMsg.setEndTime(getEndTime());


      recordData(gameMsg);

      builder.setCode(17683);
      builder.setBody(gameMsg.build().toByteString());
      player.sendPacket(builder);


    }
  }

  /**
   * Stamps the current time and appends the message. Protobuf builds the added builder at this
   * point, so later edits to it do not reach the record.
   */
  protected void recordData(GameMsgProto.GameMsgSC.Builder gameMsg) {
    gameMsg.setTick(System.currentTimeMillis());
    gameRecordPB.addMsg(gameMsg);
  }

  /**
   * True if the diZhu's own flag is set, or if exactly two non-diZhu players have theirs set.
   */
  public boolean isChunTian() {
    boolean isChunTian = false;
    byte chunTianCount = 0;
    for (SolnovikPlayer player : playerList) {
      if (player.isChunTian()) {
        if (player == diZhu) {
          isChunTian = true;
        } else {
          chunTianCount++;
        }
      }
    }

    if (chunTianCount == 2) {
      isChunTian = true;
    }

    return isChunTian;
  }

  private void sendGameOver() {
    CommonMsgProto.CommonMsgPB.Builder builder = CommonMsgProto.CommonMsgPB.newBuilder();
    GameMsgProto.GameMsgSC.Builder gameMsg = GameMsgProto.GameMsgSC.newBuilder();

    GameMsgProto.SettleMsg.Builder settleMsg = GameMsgProto.SettleMsg.newBuilder();

    boolean isChunTian = isChunTian();
    // The shared multiple doubles through setMultiple, so fengDing still caps it.
    if (isChunTian) {
      setMultiple(multiple * 2);
    }

    float baseCoin = getBaseCoin();
    int diZhuMultiple = 0;
    float diZhuCoin = 0;


    // Each non-diZhu stake is baseCoin times multiple, doubled if that player doubled and doubled
    // again if the diZhu did. The diZhu gets the sum. With base 10 and multiple 4, farmer A
    // doubled and the diZhu not: A stakes 80 and B 40. If the diZhu wins, A gets -80, B -40, and
    // the diZhu +120 with multiple 12.
    for (SolnovikPlayer player : playerList) {

      if (player != diZhu) {
        int tempMultiple = multiple;
        if (player.getJiaBei() == JiaBeiOperate.Jia_Bei) {
          tempMultiple *= 2;
        }

        if (diZhu.getJiaBei() == JiaBeiOperate.Jia_Bei) {
          tempMultiple *= 2;
        }

        float coin = baseCoin * tempMultiple;
        diZhuCoin += coin;

        diZhuMultiple += tempMultiple;
        if (isDiZhuWin) {
          coin = -coin;
        }
        player.setResult(coin, tempMultiple);
      }
    }

    if (!isDiZhuWin) {
      diZhuCoin = -diZhuCoin;
    }
    diZhu.setResult(diZhuCoin, diZhuMultiple);


    int type = getRoomInfo().getGameMode();


    // Card-mode rooms go through calculateGameCoin and COIN rooms through LoseTooMuch; other modes
    // keep the raw results.
    if (GameMode.isCardMode(type)) {
      calculateGameCoin();
    } else if (type == GameMode.COIN.getValue()) {
      LoseTooMuch();
    }



    // The same settle builder is reused. Each addSettle copies its current fields, so every entry
    // is distinct.
    for (SolnovikPlayer player : playerList) {
      player.settle();
      settleMsg.setIsChuntian(isChunTian);
      settleMsg.setUserId(player.getUserId());
      settleMsg.setBunko(player.getBunko().intValue());
      settleMsg.setMultiple(player.getMultiple());
      gameMsg.addSettle(settleMsg);

    }

    if (isChunTian) {
      waitTime(GameVariable.CHUN_TIAN_TIME);
    }

    gameMsg.setMultiple(multiple);
    gameMsg.setGameBaseCoin(getBaseCoin());
    gameMsg.setGameCmd(GameMsgProto.GameCmdType.GAME_OVER);
    gameMsg.setDizhu(diZhu.getUserId());
    recordData(gameMsg);

    builder.setCode(17683);
    builder.setBody(gameMsg.build().toByteString());
    sendToAll(builder);

  }

  /**
   * 计算游戏盈利情况
   */
  private void calculateGameCoin() {
    // Only club coin rooms without the optional rule are adjusted. A loser is capped at its club
    // balance, and the shortfall is taken from winners in proportion to their winnings. For
    // example, A at -100 with a balance of 60 becomes -60, a shortfall of 40. Winners B +60 and C
    // +40 then pay 24 and 16, ending at 36 and 24, and the total is 0.
    if (room.isClubCoinRoom() && !room.getClubInfo().getRuleOptional()) {
      float totalWin = 0.0f;
      float totalLose = 0.0f;

      List<SolnovikPlayer> winPlayers = new ArrayList<SolnovikPlayer>();

      for (SolnovikPlayer player : playerList) {

        int gameCoin = player.getBunkoInt();
        int playerCoin = player.getGamePlayer().getCurPlayerClubInfo().getCoin();

        if (gameCoin < 0 && playerCoin < Math.abs(gameCoin)) {
          totalLose += (gameCoin + playerCoin);
          player.setBunko(-playerCoin);

          LOGGER.error(getGameLogString() + "playerID:" + player.getPlayersID() + "  俱乐部金币为:"
              + playerCoin + "  这局的盈利为:" + gameCoin + "  不够输,均衡金币");
        } else {
          if (gameCoin > 0) {
            totalWin += gameCoin;
            winPlayers.add(player);
          }
        }
      }

      if (totalLose < 0) {
        LOGGER.error(getGameLogString() + "当局亏损金币:" + totalLose + "  由赢家分摊");
        // 赔付情况
        int totalWinTemp = 0;
        totalLose = -totalLose;
        for (SolnovikPlayer player : winPlayers) {
          int gameCoin = player.getBunkoInt();

          // The int cast truncates each share, for example 33.3 to 33. The lost remainder is
          // collected as overflow below.
          int _coin = (int) ((gameCoin / totalWin) * totalLose);
          totalWinTemp += _coin;
          player.setBunko(gameCoin - _coin);

          LOGGER.error(getGameLogString() + "playerID:" + player.getPlayersID() + "  这局赢了:"
              + gameCoin + "   分摊输家的:" + _coin);
        }

        int overflow = (int) (totalLose - totalWinTemp);
        // The rounding remainder is charged to one randomly chosen winner.
        SolnovikPlayer randomPlayer = random.randomListElement(winPlayers);
        LOGGER.error(getGameLogString() + "playerID:" + randomPlayer.getPlayersID() + "   承担过剩的:"
            + overflow);

        randomPlayer.setBunko(randomPlayer.getBunkoInt() - overflow);


        int systemCoin = 0;
        // After redistribution the results should sum to 0; any other total is logged.
        for (SolnovikPlayer player : playerList) {
          systemCoin += player.getBunkoInt();
        }
        if (systemCoin != 0) {
          LOGGER.error(getGameLogString() + "严重错误,斗地主俱乐部金币房金币分配失败,gameId:" + this.getId()
              + "异常的金币:" + systemCoin);
        }
      }
    }
  }

  /**
   * For COIN rooms, each loser is capped at its current coin, rounded to two decimals. Winners'
   * results are then rescaled so together they receive exactly what losers pay, split by their
   * share of totalWin. For example, a loser at -100 with 60 coins pays 60, and winners of 70 and
   * 30 receive 42 and 18. A result of exactly 0 falls into the loser branch and adds nothing.
   */
  private void LoseTooMuch() {
    BigDecimal totalWin = BigDecimal.ZERO;
    BigDecimal totalLose = BigDecimal.ZERO;


    for (SolnovikPlayer player : playerList) {
      if (player.getBunko().compareTo(BigDecimal.ZERO) > 0) {
        totalWin = totalWin.add(player.getBunko());
      } else {
        BigDecimal curCoin = player.getGamePlayer().getPlayerInfo().getCoin();
        if (player.getBunko().abs().compareTo(curCoin) > 0) {
          player.setBunko(player.getGamePlayer().getPlayerInfo().getCoin()
              .multiply(new BigDecimal(-1)).setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        totalLose = totalLose.add(player.getBunko());
      }
    }

    totalLose = totalLose.multiply(new BigDecimal(-1)).setScale(2, BigDecimal.ROUND_HALF_UP);

    // 开始重新根据赢的权重给输的人分数
    for (SolnovikPlayer player : playerList) {
      if (player.getBunko().compareTo(BigDecimal.ZERO) > 0) {
        BigDecimal _playerCoin = player.getBunko();
        BigDecimal _coin =
            totalLose.multiply(_playerCoin).divide(totalWin, 2, BigDecimal.ROUND_HALF_UP)
                .setScale(2, BigDecimal.ROUND_HALF_UP);

        player.setBunko(_coin);
      }
    }

  }


  /**
   * A packet from a seated player is queued as a ProcessPacketAction. An unknown user is treated
   * as a watcher and gets a WactherReconnet action instead.
   */
  public <T extends GeneratedMessage> void processData(T gameRecvMsg, IGamePlayer gamePlayer) {
    SolnovikPlayer player = (SolnovikPlayer) getPlayerByUserID(gamePlayer.getPlayerInfo().getId());
    if (player != null) {
      addAction(new ProcessPacketAction(player, (GameMsgProto.GameMsgCS) gameRecvMsg));
    } else {
      addAction(new WactherReconnet(gamePlayer));
    }
  }

  /**
   * Searches allPlayers, while getPlayerByUserID below searches playerList; both return null when
   * nothing matches.
   */
  public SolnovikPlayer getSolnoVikPlayerByUserID(int userid) {
    for (BasePlayer player : allPlayers.values()) {
      if (player.getUserId() == userid) {
        return (SolnovikPlayer) player;
      }
    }
    return null;
  }

  public BasePlayer getPlayerByUserID(int userid) {
    for (SolnovikPlayer player : playerList) {
      if (player.getUserId() == userid) {
        return player;
      }
    }
    return null;
  }

  public void removePlayer(int userID) {
    BasePlayer player = null;
    for (BasePlayer tempPlayer : allPlayers.values()) {
      if (tempPlayer.getUserId() == userID) {
        player = tempPlayer;
        break;
      }
    }
  }

  /**
   * Watcher version of reconnect. Every hand is masked outside DDZ_LIANG_PAI, the diZhu id is
   * shown even during JIA_BEI, and settlement entries carry no isChuntian flag.
   */
  public void reconnect(IGamePlayer player) {
    GameMsgProto.GameMsgSC.Builder builder = GameMsgProto.GameMsgSC.newBuilder();
    builder.setGameCmd(GameMsgProto.GameCmdType.RECONNECT);
    builder.setState(getCurGameState().getValue()); // 游戏状态
    builder.setId(id); // 牌局id

    builder.setDizhu(diZhu == null ? 0 : diZhu.getUserId());
    builder.setCurrTimes(getCurState() == GameState.GameOver ? getRoomInfo().getCurrentGames()
        : getRoomInfo().getCurrentGames() + 1);
    builder.setCurrentUserId(currentPlayer == null ? firstPlayer.getUserId() : currentPlayer
        .getUserId());
    builder.setEndTime(getEndTime());
    builder.setMultiple(multiple);
    builder.setIsYapai(isYaPai());
    builder.setCurrJiaoFen(currJiaoFen);
    builder.setGameBaseCoin(this.getBaseCoin());

    if (totalCards.size() > 0) {
      builder.addAllTotalCards(totalCards);
    }

    if (threeCards.size() > 0) {
      builder.addAllDizhuCards(threeCards);
    }

    if (huiheChuPaiMap.size() > 0) {
      for (Integer userId : huiheChuPaiMap.keySet()) {
        GameMsgProto.RecentChuPaiMsg.Builder recentChuPaiMsg =
            GameMsgProto.RecentChuPaiMsg.newBuilder();
        recentChuPaiMsg.setUserId(userId);
        ChuPaiInfo info = huiheChuPaiMap.get(userId);
        GameMsgProto.ChuPaiMsg.Builder chupaiMsg = GameMsgProto.ChuPaiMsg.newBuilder();
        chupaiMsg.addAllIndex(info.getChuPaiList());
        chupaiMsg.setCardType(info.getCardType());
        recentChuPaiMsg.setChupai(chupaiMsg);
        builder.addRecentChupai(recentChuPaiMsg);
      }
    }


    if (curState == GameState.DDZ_LIANG_PAI) {
      for (SolnovikPlayer tempPlayer : playerList) {
        builder.addCardInfo(tempPlayer.getCardInfoPB(true));
      }
    } else {
      for (SolnovikPlayer tempPlayer : playerList) {
        builder.addCardInfo(tempPlayer.getOtherCardInfoPB());
      }
    }
    if (curState == GameState.GameOver || curState == GameState.Stopped) {
      for (SolnovikPlayer tempPlayer : playerList) {
        GameMsgProto.SettleMsg.Builder settleMsg = GameMsgProto.SettleMsg.newBuilder();
        settleMsg.setUserId(tempPlayer.getUserId());
        settleMsg.setBunko(tempPlayer.getBunko().intValue());
        settleMsg.setMultiple(tempPlayer.getMultiple());
        builder.addSettle(settleMsg);

      }
    }

    CommonMsgProto.CommonMsgPB.Builder msg = CommonMsgProto.CommonMsgPB.newBuilder();
    msg.setCode(17683);
    msg.setBody(builder.build().toByteString());

    // The watcher is removed from offlineWatchers before the snapshot is sent.
    offlineWatchers.remove(player);
    player.sendPacket(msg);
  }

  public SolnovikPlayer getCurrentPlayer() {
    return currentPlayer;
  }

  public void setCurrentPlayer(SolnovikPlayer currentPlayer) {
    this.currentPlayer = currentPlayer;
  }

  public RoomInfo getRoomInfo() {
    return getRoom().getRoomInfo();
  }

  public int getBaseCoin() {
    return baseCoin;
  }

  public BigDecimal getLimitCoin() {
    return getRoomInfo().getLimitCoin();
  }

  /**
   * The call is ignored when the flag is false while the current bid is forced, or when the
   * player's getJiaoDiZhu() is already positive. Otherwise a JIAO_DIZHU event fires, and its
   * listener broadcasts it.
   */
  public void jiaoDiZhu(SolnovikPlayer player, boolean isAbandon, int score) {
    if (!isAbandon && currentPlayerIsMust) {
      return;
    }
    if (player.getJiaoDiZhu() > 0) {
      return;
    }
    EventArg arg =
        new EventArg(player, GameEventType.JIAO_DIZHU.getValue(), new Object[] {isAbandon, score});
    notifyListeners(arg);
  }

  /**
   * 托管 解托管
   */
  public void hosted(SolnovikPlayer player, boolean isHosted) {
    // Only allowed in PLAY_CARD without the host limit. Turning hosting on for the current player
    // who may play makes it auto-play at once, while isCanHost is still true. Turning it off
    // raises AUTO_FIGHT. Either way the flag is stored and echoed to the player.
    if (!isLimitHost && getCurGameState() == GameState.PLAY_CARD) {
      if (isHosted && !player.isHosted() && isCanHost) {
        if (getCurGameState() == GameState.PLAY_CARD) {
          if (currentPlayer == player && isCanPlayCard) {
            this.autoPlayCard(player);
          }
        }
      }
      if (!isHosted) {
        if (getCurGameState() == GameState.PLAY_CARD) {
          if (currentPlayer == player && isCanPlayCard) {
            EventArg arg = new EventArg(player, GameEventType.AUTO_FIGHT.getValue());
            notifyListeners(arg);
          }
        }
      }
      player.setHosted(isHosted);
      sendHosted(player);
    } else {
      LOGGER.error(getGameLogString() + "error cmd,limit host");
    }
  }

  /**
   * Wraps a robot's choice as a client packet and queues it with a random delay between 1000 and
   * 3000. It then takes the same ProcessPacketAction path that processData uses.
   */
  private void sendPlayCard(SolnovikPlayer player, ChuPaiInfo info) {
    GameMsgProto.GameMsgCS.Builder builder = GameMsgProto.GameMsgCS.newBuilder();
    builder.setGameCmd(GameMsgProto.GameCmdType.CHU_PAI);
    GameMsgProto.OperationMsg.Builder operationMsg = GameMsgProto.OperationMsg.newBuilder();
    operationMsg.setUserId(player.getUserId());

    boolean isChuPai = false;

    if (info != null) {
      isChuPai = true;
      GameMsgProto.ChuPaiMsg.Builder chuPaiMsg = GameMsgProto.ChuPaiMsg.newBuilder();
      chuPaiMsg.setCardType(info.getCardType());
      List<Integer> chuPaiList = info.getChuPaiList();
      if (chuPaiList != null) {
        chuPaiMsg.addAllIndex(chuPaiList);
      }
      operationMsg.setChupai(chuPaiMsg);
    }
    operationMsg.setIsChupai(isChuPai);
    builder.setOperation(operationMsg);

    addAction(new ProcessPacketAction(player, builder.build(), random.next(1000, 3000)));
  }

  private void sendJiaodizhu(SolnovikPlayer player, boolean isJiaodizhu) {
    GameMsgProto.GameMsgCS.Builder builder = GameMsgProto.GameMsgCS.newBuilder();
    builder.setGameCmd(GameMsgProto.GameCmdType.JIAO_DIZHU);
    GameMsgProto.OperationMsg.Builder operationMsg = GameMsgProto.OperationMsg.newBuilder();
    operationMsg.setUserId(player.getUserId());
    operationMsg.setIsJiaodizhu(isJiaodizhu);

    builder.setOperation(operationMsg);

    addAction(new ProcessPacketAction(player, builder.build(), random.next(500, 3000)));
  }

  private void sendQiangdizhu(SolnovikPlayer player, boolean isQiang) {
    GameMsgProto.GameMsgCS.Builder builder = GameMsgProto.GameMsgCS.newBuilder();
    builder.setGameCmd(GameMsgProto.GameCmdType.QIANG_DIZHU);
    GameMsgProto.OperationMsg.Builder operationMsg = GameMsgProto.OperationMsg.newBuilder();
    operationMsg.setUserId(player.getUserId());
    operationMsg.setIsQiangdizhu(isQiang);

    builder.setOperation(operationMsg);

    addAction(new ProcessPacketAction(player, builder.build(), random.next(500, 3000)));
  }

  /**
   * Auto-play for a hosted or timed-out player. When responding, getPassivePlayCards against the
   * table play decides, and null means pass. When leading, the whole hand is played if it forms
   * one legal play, or else getActivePlayCards picks.
   */
  public void autoPlayCard(SolnovikPlayer player) {
    // 被动出牌
    if (player != lastPlayer && lastPlayer != null) {
      ChuPaiInfo info =
          PlayCardMgr.getPassivePlayCards(huiheChuPaiMap.get(lastPlayer.getUserId()),
              player.getCardInfo());
      sendHostedplayCard(player, info);
    } else {// 主动出牌

      List<Integer> currentList = new ArrayList<>();
      currentList.addAll(player.getCardInfo().getCurrentCards());
      ChuPaiInfo info = new ChuPaiInfo(currentList);
      if (CheckCardTypeMgr.checkCanPlayInOne(info)) {
        sendHostedplayCard(player, info);
      } else {
        info = PlayCardMgr.getActivePlayCards(player.getCardInfo());

        if (info == null) {
          LOGGER.error(getGameLogString() + "First auto play card is null，userid： "
              + player.getUserId());
        }
        sendHostedplayCard(player, info);
      }
    }

    // A player that was auto-played while not hosted is switched to hosted, unless hosting is
    // limited or its hand is now empty.
    if (!player.isHosted() && !isLimitHost) {

      if (player.getCardInfo().getCurrentCards().size() > 0) {
        player.setHosted(true);
        sendHosted(player);
      }
    }
  }

  /**
   * Applies the play through the unchecked playCard overload. A pass removes the player's entry
   * from huiheChuPaiMap. The CHU_PAI event fires in both cases.
   */
  private void sendHostedplayCard(SolnovikPlayer player, ChuPaiInfo info) {
    boolean isChuPai = false;
    if (info != null) {
      playCard(player, info);
      isChuPai = true;
    } else {
      huiheChuPaiMap.remove(player.getUserId());
    }
    EventArg arg = new EventArg(player, GameEventType.CHU_PAI.getValue(), isChuPai);
    notifyListeners(arg);
  }

  public void playCard(SolnovikPlayer player, boolean isChuPai, GameMsgProto.ChuPaiMsg chupaiMsg) {
    // 主动出牌时必须出牌
    if ((player != lastPlayer && lastPlayer != null) || isChuPai) {
      if (isChuPai) {
        // The player must hold the cards, and the cards must form the claimed type. Each failure
        // sends CARD_ERROR and leaves the state unchanged.
        if (!player.isContainCard(chupaiMsg)) {
          LOGGER.error(getGameLogString() + "player is not contain card:"
              + chupaiMsg.getIndexList() + ",userId:" + player.getUserId());
          this.sendPlayCardError(player);
          return;
        }
        ChuPaiInfo info = new ChuPaiInfo(chupaiMsg.getIndexList());
        if (!CheckCardTypeMgr.checkIsOneCardType(chupaiMsg.getCardType(), info)) {
          LOGGER.error(getGameLogString() + "player is not the card type:"
              + chupaiMsg.getCardType() + ",card index:" + chupaiMsg.getIndexList() + ",userId:"
              + player.getUserId());
          this.sendPlayCardError(player);
          return;
        }
        if (player == lastPlayer || lastPlayer == null) {
          player.playCard(info);
          huiheChuPaiMap.put(player.getUserId(), info);
          totalCards.addAll(info.getChuPaiList());
        } else {
          ChuPaiInfo lastInfo = huiheChuPaiMap.get(lastPlayer.getUserId());
          // A response must compare strictly greater than lastPlayer's stored play; an equal
          // result is rejected too.
          if (info.compareTo(lastInfo) <= 0) {

            this.sendPlayCardError(player);
            return;
          }
          player.playCard(info);
          huiheChuPaiMap.put(player.getUserId(), info);
          totalCards.addAll(info.getChuPaiList());
        }

        // A ZHA_DAN or HUO_JIAN play doubles the shared multiple, subject to the fengDing cap, and
        // counts toward the player's bomb total.
        if (info.getCardType() == CardType.ZHA_DAN.getValue() || // 如果炸弹
            info.getCardType() == CardType.HUO_JIAN.getValue()) { /// 或者火箭
          setMultiple(multiple * 2);

          player.addZhaDanCount();
        }
      } else {
        huiheChuPaiMap.remove(player.getUserId());
      }

      EventArg arg = new EventArg(player, GameEventType.CHU_PAI.getValue(), isChuPai);
      notifyListeners(arg);
    } else {
      LOGGER.error(getGameLogString() + "player active play card but not play card:  "
          + " ,userId: " + player.getUserId() + " ,gameId: " + this.getId());
    }
  }

  private void sendPlayCardError(SolnovikPlayer player) {
    CommonMsgProto.CommonMsgPB.Builder msg = CommonMsgProto.CommonMsgPB.newBuilder();
    msg.setCode(17683);
    GameMsgProto.GameMsgSC.Builder sc = GameMsgProto.GameMsgSC.newBuilder();
    sc.setGameCmd(GameMsgProto.GameCmdType.CARD_ERROR);
    msg.setBody(sc.build().toByteString());
    player.sendPacket(msg);
  }

  /**
   * 直接出牌 不校验牌型和大小
   *
   * @param info 出牌信息
   */
  public void playCard(SolnovikPlayer player, ChuPaiInfo info) {
    // Applies a play without any type or size check and records it. Callers must have chosen a
    // legal play, for example through PlayCardMgr.
    player.playCard(info);
    huiheChuPaiMap.put(player.getUserId(), info);
    totalCards.addAll(info.getChuPaiList());
    if (info.getCardType() == CardType.ZHA_DAN.getValue()
        || info.getCardType() == CardType.HUO_JIAN.getValue()) {
      setMultiple(multiple * 2);

      player.addZhaDanCount();
    }
  }

  public void qiangDiZhu(SolnovikPlayer player, boolean isQiang, int score) {
    // A QIANG doubles the multiple before the event fires. A decline is rejected while the bid is
    // forced.
    if (isQiang) {
      setMultiple(multiple * 2);
    } else {
      if (!isQiang && currentPlayerIsMust) {
        return;
      }
    }

    EventArg arg =
        new EventArg(player, GameEventType.QIANG_DIZHU.getValue(), new Object[] {isQiang, score});
    notifyListeners(arg);
  }

  public float getGainCoin() {
    return gainCoin;
  }

  public void setGainCoin(float gainCoin) {
    this.gainCoin = gainCoin;
  }

  public SolnovikPlayer getFirstPlayer() {
    return firstPlayer;
  }

  public void setFirstPlayer(SolnovikPlayer firstPlayer) {
    this.firstPlayer = firstPlayer;
  }

  /**
   * Returns the same live list as getTotalCards.
   */
  public List<Integer> getPong() {
    return totalCards;
  }

  public void setPong(List<Integer> pong) {
    this.totalCards = pong;
  }

  /**
   * Each player closes its hand and logs its coin result. Card-mode rooms also push a record, then
   * the replay is written and the room's game counter advanced. reconnect relies on that counter.
   */
  private void gameRecordAndOver() {
    for (SolnovikPlayer player : playerList) {
      player.gameOver();
  
      WriterLog.addLog(player.getGameCoinLog());
      
    }
    if (GameMode.isCardMode(getRoom().getRoomInfo().getGameMode())) {
      cardGameRecord();
    }
    recordRePlay();
    room.addCurrentGameTimes();
  }
  

  @Override
  protected void recordRePlay() {
    // Adds the saved hand snapshot, stamped 3 seconds ahead, before the base class stores the
    // replay. It is skipped if preparePlayCard never ran.
    if (cardBuild != null) {
      cardBuild.setTick(System.currentTimeMillis() + 3000L);
      gameRecordPB.addMsg(cardBuild);
    }
    super.recordRePlay();
  }

  public byte[] getGameRecordMsg() {
    return gameRecordPB.build().toByteArray();
  }

  /**
   * Pushes the serialized per-player records onto a Redis list named from a fixed prefix plus the
   * room id. lpush puts the newest entry at the head.
   */
  private void cardGameRecord() {

    RoomMsgProto.CardGameRecordPB.Builder gameRecordInfoPB =
        RoomMsgProto.CardGameRecordPB.newBuilder();

    gameRecordInfoPB.setCurGames(getRoomInfo().getCurrentGames());
    for (SolnovikPlayer player : playerList) {
      gameRecordInfoPB.addGameRecordInfo(player.getGameRecordInfoPB());
    }

    getRedis().lpush(
        SafeEncoder.encode("CADR_ROOM_RECORD" + String.valueOf(getRoomInfo().getId())),
        gameRecordInfoPB.build().toByteArray());
  }

  public List<SolnovikPlayer> getPlayerList() {
    return playerList;
  }

  public boolean isChangeCurrent() {
    return isChangeCurrent;
  }

  public void setChangeCurrent(boolean isChangeCurrent) {
    this.isChangeCurrent = isChangeCurrent;
  }

  /**
   * Returns true while the game is not Stopped.
   */
  public boolean checkCurStateIsStop() {
    if (curState != GameState.Stopped) {
      return true;
    }
    return false;
  }

  /**
   * Assigns the state directly, without going through setCurState.
   */
  public void setCurStateGameOver() {
    this.curState = GameState.GameOver;
  }

  /**
   * Marks the game Stopped, removes it from the GameComponent registry, and raises STOP.
   */
  public void stop() {
    curState = GameState.Stopped;

    IGameComponent gc =
        (IGameComponent) ComponentManager.getInstance().getComponent("GameComponent");
    gc.removeGame(this);

    EventArg arg = new EventArg(this, GameEventType.STOP.getValue());
    notifyListeners(arg);
  }

  /**
   * Remaining whole seconds, using integer division and clamped at 0. For example, 14,500 ms left
   * gives 14, and a passed deadline gives 0.
   */
  public long getEndTime() {
    return Math.max((endTime - System.currentTimeMillis()) / 1000, 0);
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public SolnovikPlayer getDiZhu() {
    return diZhu;
  }

  public void setDiZhu(SolnovikPlayer diZhu, int score) {
    this.diZhu = diZhu;
  }

  public int getMultiple() {
    return multiple;
  }

  /**
   * Caps the value at fengDing when fengDing is nonzero. With fengDing 16, a request of 32 stores
   * 16; with fengDing 0, the value is stored as given.
   */
  public void setMultiple(int multiple) {
    if (fengDing != 0 && multiple > fengDing) {
      LOGGER.warn(getGameLogString() + "公共倍数已经封顶,multiple:" + multiple + "   fenDing:"
          + fengDing + "   更新前multiple:" + this.multiple);

      this.multiple = fengDing;
    } else {
      this.multiple = multiple;
    }
  }

  public List<Integer> getTotalCards() {
    return totalCards;
  }

  public void setTotalCards(List<Integer> totalCards) {
    this.totalCards = totalCards;
  }

  public List<Integer> getThreeCards() {
    return threeCards;
  }

  public void setThreeCards(List<Integer> threeCards) {
    this.threeCards = threeCards;
  }

  public boolean isFirstPlayCard() {
    return isFirstPlayCard;
  }

  public void setFirstPlayCard(boolean isFirstPlayCard) {
    this.isFirstPlayCard = isFirstPlayCard;
  }

  public SolnovikPlayer getLastPlayer() {
    return lastPlayer;
  }

  public void setLastPlayer(SolnovikPlayer lastPlayer) {
    this.lastPlayer = lastPlayer;
  }

  public Map<Integer, ChuPaiInfo> getHuiheChuPaiMsg() {
    return huiheChuPaiMap;
  }

  public void setHuiheChuPaiMsg(Map<Integer, ChuPaiInfo> huiheChuPaiMsg) {
    this.huiheChuPaiMap = huiheChuPaiMsg;
  }

  public boolean isDiZhuWin() {
    return isDiZhuWin;
  }

  public void setDiZhuWin(boolean isDiZhuWin) {
    this.isDiZhuWin = isDiZhuWin;
  }

  public int getRepetedTime() {
    return repetedTime;
  }

  public void setRepetedTime(int repetedTime) {
    this.repetedTime = repetedTime;
  }

  public boolean isCanPlayCard() {
    return isCanPlayCard;
  }

  public void setCanPlayCard(boolean isCanPlayCard) {
    this.isCanPlayCard = isCanPlayCard;
  }

  public boolean isDiZhuBaoJing() {
    return isDiZhuBaoJing;
  }

  public void setDiZhuBaoJing(boolean isDiZhuBaoJing) {
    this.isDiZhuBaoJing = isDiZhuBaoJing;
  }

  public boolean isNongMingBaoJing() {
    return isNongMingBaoJing;
  }

  public void setNongMingBaoJing(boolean isNongMingBaoJing) {
    this.isNongMingBaoJing = isNongMingBaoJing;
  }

  public boolean isCanHost() {
    return isCanHost;
  }

  public void setCanHost(boolean isCanHost) {
    this.isCanHost = isCanHost;
  }

  public SolnovikPlayer getJiaoDizhuPlayer() {
    return jiaoDizhuPlayer;
  }

  public void setJiaoDizhuPlayer(SolnovikPlayer jiaoDizhuPlayer) {
    this.jiaoDizhuPlayer = jiaoDizhuPlayer;
  }

  public SolnovikPlayer getQiangDizhuPlayer() {
    return qiangDizhuPlayer;
  }

  public void setQiangDizhuPlayer(SolnovikPlayer qiangDizhuPlayer) {
    this.qiangDizhuPlayer = qiangDizhuPlayer;
  }

  public boolean isDiZhuLiangZhang() {
    return isDiZhuLiangZhang;
  }

  public void setDiZhuLiangZhang(boolean isDiZhuLiangZhang) {
    this.isDiZhuLiangZhang = isDiZhuLiangZhang;
  }

  public boolean isNongMingLiangZhang() {
    return isNongMingLiangZhang;
  }

  public void setNongMingLiangZhang(boolean isNongMingLiangZhang) {
    this.isNongMingLiangZhang = isNongMingLiangZhang;
  }

  public void look(IGamePlayer player) {}



  public int getCurrJiaoFen() {
    return currJiaoFen;
  }

  public void setCurrJiaoFen(int currJiaoFen) {
    this.currJiaoFen = currJiaoFen;
  }

  /**
   * Hook; this default returns 1 whatever isMust is.
   */
  public int getDefaultJiaoDiZhuBet(boolean isMust) {
    return 1;
  }

  protected boolean canForceStop() {
    return !isAutoFight;
  }

  /**
   * Hook used by playCard() for the action timeout; by default it returns its argument.
   */
  public int getDealTime(int dealTime) {
    return dealTime;
  }

  public boolean diZhuCard() {
    return true;
  }

  protected int getJiaBeiTime() {
    return GameVariable.JIA_BEI_TIME;
  }

  /**
   * Shuffles defaultCard three times and logs the order. It then deals count rounds of one card
   * per player in allPlayers order. If count were 17 with three seats, 51 cards would be dealt,
   * leaving the next ones for preparePlayCard's getNextCard.
   */
  protected void dealCard(int count) {
    for (int i = 1; i <= 3; i++) {
      super.shuffleCard(defaultCard);
    }

    LOGGER.error(getGameLogString() + "    斗地主洗牌:" + Arrays.toString(defaultCard));

    for (int i = 0; i < count; i++) {
      for (BasePlayer player : allPlayers.values()) {
        player.drawCard(getNextCard());
      }
    }
  }

}
