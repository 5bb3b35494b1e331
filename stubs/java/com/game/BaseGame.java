// Stand-in of the game server: a game's clock, events, deck and packets.
package com.game;

import com.bdsk.event.EventArg;
import com.bdsk.event.IEventListener;
import com.bdsk.util.ThreadSafeRandom;
import com.game.action.BaseGameAction;
import com.game.config.GameConfig;
import com.game.object.BasePlayer;
import com.game.object.inf.IBaseRoom;
import com.game.object.inf.IGamePlayer;
import com.game.pb.CommonMsgProto;
import com.game.redis.GameRedis;
import com.game.type.AppType;
import com.game.type.GameState;
import com.google.protobuf.GeneratedMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.util.SafeEncoder;

public abstract class BaseGame {
	protected static final Logger LOGGER = LoggerFactory.getLogger(BaseGame.class);
	private static final AtomicLong GAME_ID = new AtomicLong(System.currentTimeMillis());

	protected long id;
	protected IBaseRoom room;
	protected List<IGamePlayer> players;
	protected Set<IGamePlayer> watchers;
	protected Set<IGamePlayer> offlineWatchers = new HashSet<>();
	protected Map<Integer, BasePlayer> allPlayers = new HashMap<>();
	protected GameState curState;
	protected int CARD_COUNT;
	protected int[] defaultCard;
	protected ThreadSafeRandom random = new ThreadSafeRandom();

	private final List<BaseGameAction<?>> actions = new ArrayList<>();
	private final Map<Integer, List<IEventListener>> listeners = new HashMap<>();
	/** 游戏时钟: 最近一次 update 的 tick */
	private long tick;
	private long waitTime;
	private int cardOffset;
	private String videoId;
	private boolean isInitialSent;

	public BaseGame(IBaseRoom room, List<IGamePlayer> players, Set<IGamePlayer> watchers) {
		this.room = room;
		this.players = players;
		this.watchers = watchers;
		this.id = GAME_ID.incrementAndGet();
	}

	public abstract void init();

	public abstract <T extends GeneratedMessage> void processData(T gameRecvMsg, IGamePlayer gamePlayer);

	public abstract void sendGameState(int delay);

	public abstract byte[] getGameRecordMsg();

	public abstract void checkState(int tick);

	public abstract void stop();

	protected abstract void sendInitialGameMsg();

	protected abstract void removeListener();

	/** 同一批玩家的下一局 */
	public void reset(List<IGamePlayer> players, Set<IGamePlayer> watchers) {
		this.players = players;
		this.watchers = watchers;
		actions.clear();
		waitTime = 0;
		removeListener();
		id = GAME_ID.incrementAndGet();
		videoId = null;
		isInitialSent = false;
	}

	/** 服务器循环每个 tick 调用 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void update(long tick) {
		this.tick = tick;
		if (!isInitialSent) {
			isInitialSent = true;
			sendInitialGameMsg();
		}
		for (BaseGameAction action : new ArrayList<>(actions)) {
			if (!action.isFinished() && action.isDue(tick)) {
				action.executeImp(this, tick);
			}
		}
		actions.removeIf(BaseGameAction::isFinished);
		if (actions.isEmpty() && !isStoped()) {
			checkState(0);
		}
	}

	public void addAction(BaseGameAction<?> action) {
		action.setCreateTick(tick);
		actions.add(action);
	}

	public void addListener(int type, IEventListener listener) {
		listeners.computeIfAbsent(type, k -> new ArrayList<>()).add(listener);
	}

	public void removeListener(int type, IEventListener listener) {
		List<IEventListener> list = listeners.get(type);
		if (list != null) {
			list.remove(listener);
		}
	}

	protected void notifyListeners(EventArg arg) {
		List<IEventListener> list = listeners.get(arg.getType());
		if (list != null) {
			for (IEventListener listener : new ArrayList<>(list)) {
				listener.onEvent(arg);
			}
		}
	}

	public long getId() {
		return id;
	}

	public String getVideoId() {
		return videoId;
	}

	public IBaseRoom getRoom() {
		return room;
	}

	public GameState getCurState() {
		return curState;
	}

	public void setCurState(GameState state) {
		curState = state;
		sendGameState(0);
	}

	public boolean isStoped() {
		return curState == GameState.Stopped;
	}

	public long getWaitTime() {
		return waitTime;
	}

	protected void waitTime(int time) {
		waitTime = tick + time;
	}

	/** 牌 1..CARD_COUNT: 1-52 为四种花色的 A..K，53、54 为小王、大王 */
	protected void initCard() {
		defaultCard = new int[CARD_COUNT];
		for (int i = 0; i < CARD_COUNT; i++) {
			defaultCard[i] = i + 1;
		}
		resetOffset();
	}

	protected void resetOffset() {
		cardOffset = 0;
	}

	protected int getNextCard() {
		return defaultCard[cardOffset++];
	}

	protected void shuffleCard(int[] cards) {
		for (int i = cards.length - 1; i > 0; i--) {
			int j = random.next(i + 1);
			int temp = cards[i];
			cards[i] = cards[j];
			cards[j] = temp;
		}
	}

	protected void sendToAll(CommonMsgProto.CommonMsgPB.Builder msg) {
		for (IGamePlayer player : players) {
			player.sendPacket(msg);
		}
		sendToWatch(msg);
	}

	protected void sendToWatch(CommonMsgProto.CommonMsgPB.Builder msg) {
		for (IGamePlayer watcher : watchers) {
			watcher.sendPacket(msg);
		}
	}

	protected AppType getAppType() {
		String appType = new GameConfig().getConfigByKey("app_type");
		return appType == null ? null : AppType.valueOf(appType);
	}

	protected String getGameLogString() {
		return id + "/" + room.getRoomInfo().getId() + " ";
	}

	protected GameRedis getRedis() {
		return GameRedis.getInstance();
	}

	/** 回放记录存入 Redis，其键即录像 id */
	protected void recordRePlay() {
		String key = "GAME_VIDEO_" + id;
		getRedis().lpush(SafeEncoder.encode(key), getGameRecordMsg());
		videoId = key;
	}
}
