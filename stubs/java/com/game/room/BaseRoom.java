// Stand-in of the game server: a room: its places, watchers, countdown and the start and end of its games.
package com.game.room;

import com.bdsk.component.ComponentManager;
import com.bdsk.timer.ITimerComponent;
import com.bdsk.type.IGame;
import com.bdsk.util.ClassUtil;
import com.bdsk.util.ThreadSafeRandom;
import com.game.BaseGame;
import com.game.component.GameComponent;
import com.game.component.RoomComponent;
import com.game.config.GameConfig;
import com.game.entity.info.ClubInfo;
import com.game.entity.info.RoomInfo;
import com.game.object.inf.IBaseRoom;
import com.game.object.inf.IGamePlayer;
import com.game.pb.CommonMsgProto;
import com.game.pb.RoomMsgProto;
import com.game.type.GameEventType;
import com.game.type.GameMode;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseRoom implements IBaseRoom {
	protected static final Logger LOGGER = LoggerFactory.getLogger(BaseRoom.class);
	protected static final BigDecimal BIGDECIMAL_1_0_POINT_1 = new BigDecimal("0.1");
	protected final int MAX_PLAYER_COUNT = 3;

	protected RoomInfo roomInfo;
	protected ITimerComponent timer;
	protected ThreadSafeRandom random = new ThreadSafeRandom();
	protected PlaceInfo[] places;
	protected Set<IGamePlayer> watchers = ConcurrentHashMap.newKeySet();
	protected RoomComponent roomc;
	protected DecimalFormat decimalFormat = new DecimalFormat("0.00");
	protected BigDecimal chouShui = BigDecimal.ZERO;
	protected long countDownTime;
	protected boolean startCountDown;
	protected BaseGame game;
	private final ClubInfo clubInfo = new ClubInfo();
	/** 上一局的玩家 */
	private List<IGamePlayer> gamePlayers = new ArrayList<>();

	/** 房间 id 即 roomInfo 的 id */
	public BaseRoom(int id) {
	}

	public boolean start(RoomInfo roomInfo) {
		this.roomInfo = roomInfo;
		places = new PlaceInfo[MAX_PLAYER_COUNT];
		for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
			places[i] = new PlaceInfo(i);
		}
		roomc = (RoomComponent) ComponentManager.getInstance().getComponent("RoomComponent");
		reset();
		calcFixChouShui();
		return true;
	}

	protected void reset() {
		countDownTime = 0;
		startCountDown = false;
	}

	/** 服务费，本房间不收 */
	public void calcFixChouShui() {
		chouShui = BigDecimal.ZERO;
	}

	protected boolean canRoomStop() {
		return getSiteDownPlaces() == 0 && watchers.isEmpty();
	}

	/** 进入房间即观战 */
	public boolean addPlayer(IGamePlayer player, int placeIndex, boolean isEnter) {
		if (!getPlayerInRoom(player.getPlayerID())) {
			watchers.add(player);
		}
		return true;
	}

	public boolean removePlayer(IGamePlayer player, int state) {
		PlaceInfo place = getPlace(player);
		if (place != null) {
			place.setPlayer(null);
			changePlaceState(PlaceType.UNPREPARE, place, true);
			return true;
		}
		return watchers.remove(player);
	}

	/** placeIndex 为 -1 时坐第一个空位 */
	public boolean siteDown(IGamePlayer player, int placeIndex) {
		if (!watchers.contains(player)) {
			return false;
		}
		for (PlaceInfo place : places) {
			if (place.getPlayer() == null && (placeIndex < 0 || place.getIndex() == placeIndex)) {
				watchers.remove(player);
				place.setPlayer(player);
				changePlaceState(PlaceType.UNPREPARE, place, true);
				return true;
			}
		}
		return false;
	}

	public boolean standUp(IGamePlayer player, boolean isSendMassage) {
		PlaceInfo place = getPlace(player);
		if (place == null) {
			return false;
		}
		place.setPlayer(null);
		changePlaceState(PlaceType.UNPREPARE, place, isSendMassage);
		watchers.add(player);
		return true;
	}

	public boolean getPlayerInRoom(int userId) {
		for (PlaceInfo place : places) {
			if (place.getPlayer() != null && place.getPlayer().getPlayerID() == userId) {
				return true;
			}
		}
		for (IGamePlayer watcher : watchers) {
			if (watcher.getPlayerID() == userId) {
				return true;
			}
		}
		return false;
	}

	public PlaceInfo getPlace(IGamePlayer player) {
		for (PlaceInfo place : places) {
			if (place.getPlayer() == player) {
				return place;
			}
		}
		return null;
	}

	/** 玩家准备时开始倒计时 */
	public void changePlaceState(PlaceType state, PlaceInfo place) {
		changePlaceState(state, place, true);
		if (state == PlaceType.PREPARE) {
			countDown(false);
		}
	}

	public void changePlaceState(PlaceType state, PlaceInfo place, boolean isSend) {
		place.setState(state);
		if (isSend) {
			sendChangeState(place);
		}
	}

	public void sendChangeState(PlaceInfo place) {
		RoomMsgProto.RoomMsgSC.Builder roomMsg = RoomMsgProto.RoomMsgSC.newBuilder();
		roomMsg.setCmdType(RoomMsgProto.RoomCmdType.Cmd_ChangeState);
		roomMsg.addPlace(getPlacePB(place));
		sendToRoom(getRoomMsg(roomMsg));
	}

	public CommonMsgProto.CommonMsgPB.Builder getRoomPlaceData(Collection<IGamePlayer> players, RoomMsgProto.RoomCmdType cmdType) {
		RoomMsgProto.RoomMsgSC.Builder roomMsg = RoomMsgProto.RoomMsgSC.newBuilder();
		roomMsg.setCmdType(cmdType);
		for (IGamePlayer player : players) {
			roomMsg.addPlace(getPlacePB(getPlace(player)));
		}
		return getRoomMsg(roomMsg);
	}

	public void sendErrorMessage(IGamePlayer player, RoomMsgProto.ErrorType errorType) {
		RoomMsgProto.RoomMsgSC.Builder roomMsg = RoomMsgProto.RoomMsgSC.newBuilder();
		roomMsg.setCmdType(RoomMsgProto.RoomCmdType.Cmd_Error);
		roomMsg.setError(errorType);
		player.sendPacket(getRoomMsg(roomMsg));
	}

	private RoomMsgProto.PlacePB.Builder getPlacePB(PlaceInfo place) {
		RoomMsgProto.PlacePB.Builder placePB = RoomMsgProto.PlacePB.newBuilder();
		placePB.setIndex(place.getIndex());
		placePB.setState(place.getState().ordinal());
		if (place.getPlayer() != null) {
			placePB.setUserId(place.getPlayer().getPlayerID());
			placePB.setIp(place.getPlayer().getIp());
		}
		return placePB;
	}

	private CommonMsgProto.CommonMsgPB.Builder getRoomMsg(RoomMsgProto.RoomMsgSC.Builder roomMsg) {
		CommonMsgProto.CommonMsgPB.Builder msg = CommonMsgProto.CommonMsgPB.newBuilder();
		msg.setCode(16944);
		msg.setBody(roomMsg.build().toByteString());
		return msg;
	}

	private void sendToRoom(CommonMsgProto.CommonMsgPB.Builder msg) {
		for (PlaceInfo place : places) {
			if (place.getPlayer() != null) {
				place.getPlayer().sendPacket(msg);
			}
		}
		for (IGamePlayer watcher : watchers) {
			watcher.sendPacket(msg);
		}
	}

	/** 开始倒计时，到时由 checkCountDown 开局 */
	protected void countDown(boolean isSend) {
		countDownTime = getCountDownDelay();
		startCountDown = true;
	}

	protected abstract long getCountDownDelay();

	/** 服务器循环每个 tick 调用 */
	public boolean checkCountDown(long now) {
		if (startCountDown && now >= countDownTime) {
			startCountDown = false;
			return startGame();
		}
		return false;
	}

	public int getAutoStartPlayerCount() {
		return roomInfo.getAutoStart();
	}

	/** 同一批玩家继续用原来的游戏对象 */
	public boolean startGame() {
		if (getGameState() || getPreparePlayerCount() < getAutoStartPlayerCount()) {
			return false;
		}
		List<IGamePlayer> players = getPreparePlayer();
		if (game != null && new HashSet<>(players).equals(new HashSet<>(gamePlayers))) {
			game.reset(players, watchers);
		} else {
			game = createGame(players);
			game.addListener(GameEventType.STOP.getValue(), arg -> gameOver());
		}
		gamePlayers = players;
		game.init();
		for (PlaceInfo place : places) {
			if (players.contains(place.getPlayer())) {
				changePlaceState(PlaceType.PLAYING, place, true);
			}
		}
		((GameComponent) ComponentManager.getInstance().getComponent("GameComponent")).addGame(game);
		return true;
	}

	private BaseGame createGame(List<IGamePlayer> players) {
		for (Class<?> clazz : ClassUtil.getClasses("com.game")) {
			IGame annotation = clazz.getAnnotation(IGame.class);
			if (annotation != null && annotation.type() == roomInfo.getRoomType()) {
				return (BaseGame) ClassUtil.newInstance(clazz, this, players, watchers);
			}
		}
		throw new IllegalStateException("no game of room type " + roomInfo.getRoomType());
	}

	/** 游戏的 STOP 事件 */
	public void gameOver() {
		for (PlaceInfo place : places) {
			if (place.getPlayer() != null) {
				resetPlace(place);
			}
		}
		if (getIsGameOverCountDown()) {
			countDown(false);
		}
	}

	protected boolean getIsGameOverCountDown() {
		return true;
	}

	protected abstract void resetPlace(PlaceInfo place);

	public boolean checkGameSwitchStatus() {
		return true;
	}

	protected List<IGamePlayer> getPreparePlayer() {
		List<IGamePlayer> players = new ArrayList<>();
		for (PlaceInfo place : places) {
			if (place.getPlayer() != null && place.getState() == PlaceType.PREPARE) {
				players.add(place.getPlayer());
			}
		}
		return players;
	}

	public int getPreparePlayerCount() {
		int count = 0;
		for (PlaceInfo place : places) {
			if (place.getPlayer() != null && place.getState() == PlaceType.PREPARE) {
				count++;
			}
		}
		return count;
	}

	public void autoPrepareOnlinePlayer() {
		for (PlaceInfo place : places) {
			if (place.getPlayer() != null && place.getPlayer().isOnline() && place.getState() == PlaceType.UNPREPARE) {
				changePlaceState(PlaceType.PREPARE, place, true);
			}
		}
	}

	public int getSiteDownPlaces() {
		int count = 0;
		for (PlaceInfo place : places) {
			if (place.getPlayer() != null) {
				count++;
			}
		}
		return count;
	}

	public boolean haseTruePlayerInSite() {
		for (PlaceInfo place : places) {
			if (place.getPlayer() != null && !place.getPlayer().getPlayerInfo().getIsRobot()) {
				return true;
			}
		}
		return false;
	}

	/** 游戏进行中 */
	public boolean getGameState() {
		return game != null && !game.isStoped();
	}

	/** 本替身没有只供观战的房间 */
	public boolean isWatchRoom() {
		return false;
	}

	public GameConfig getConfig() {
		return new GameConfig();
	}

	public RoomInfo getRoomInfo() {
		return roomInfo;
	}

	public RoomMsgProto.RoomInfoPB getRoomInfoPB() {
		return RoomMsgProto.RoomInfoPB.newBuilder().setId(roomInfo.getId()).setRoomType(roomInfo.getRoomType())
				.setGameMode(roomInfo.getGameMode()).setBaseCoin(roomInfo.getBaseCoin().doubleValue()).build();
	}

	public double getPlayerCoin(IGamePlayer player) {
		return player.getPlayerInfo().getCoin().doubleValue();
	}

	public boolean isClubCoinRoom() {
		return roomInfo.getGameMode() == GameMode.CARD_COIN.getValue();
	}

	public ClubInfo getClubInfo() {
		return clubInfo;
	}

	public void addCurrentGameTimes() {
		roomInfo.setCurrentGames(roomInfo.getCurrentGames() + 1);
	}
}
