/*
 * Base harness for the room tests. Before each test it points the coin log at target, clears the
 * robot switch, registers server components and fixes TimeUtil's clock. Tests open a room and
 * enter players, then move a simulated clock in 100 ms ticks through DouDiZhuServer.tick, so
 * timeouts fire only when run is called. Outgoing messages are read back from each GamePlayer's
 * packet list and parsed by code. turn keeps a cursor for each observer, so repeated calls walk
 * successive turn messages, and send feeds client text to the game and then runs one tick.
 */
package com.game.room;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bdsk.util.TimeUtil;
import com.game.SolnovikGame;
import com.game.entity.info.RoomInfo;
import com.game.object.GamePlayer;
import com.game.pb.CommonMsgProto;
import com.game.pb.RoomMsgProto;
import com.game.type.GameState;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.TextFormat;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.pb.GameMsgProto.GameCmdType;
import com.solnovik.player.SolnovikPlayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;

/**
 * 房间、玩家和游戏由替身服务器连起来；时钟由测试推进
 */
abstract class TableTest {
	/**
	 * Seeds room IDs from the current second so each run gets fresh IDs; at second 1234567 of the
	 * cycle the seed is 12345670 and the first room gets 12345671. The value stays below
	 * 100,000,000 and fits an int.
	 */
	private static int lastRoomId = (int) (System.currentTimeMillis() / 1000 % 10000000) * 10;
	/**
	 * Simulated time in ms, advanced only by run.
	 */
	protected long now = System.currentTimeMillis();
	protected BaseRoom room;
	/**
	 * How many turn messages have already been returned, for each observer and command.
	 */
	private final Map<String, Integer> takenTurns = new HashMap<>();

	@BeforeEach
	void registerComponents() {
		System.setProperty("coin_log_file", "target/game_coin.log");
		System.clearProperty("dou_di_zhu_robot_switch");
		DouDiZhuServer.registerComponents(10);
		// Pins TimeUtil to the simulated start time.
		TimeUtil.setCurTime(now);
	}

	/** 非系统房间，底分 1，无金币下限 */
	protected RoomInfo roomInfo(int roomType, int gameMode) {
		RoomInfo info = new RoomInfo();
		// Each call takes a new ID, so every room a test opens is distinct.
		info.setId(++lastRoomId);
		info.setRoomType(roomType);
		info.setGameMode(gameMode);
		info.setBaseCoin(BigDecimal.ONE);
		info.setLimitCoin(BigDecimal.ZERO);
		info.setRoomPassword(100001);
		info.setPlayerCount(3);
		info.setAutoStart(3);
		return info;
	}

	protected void open(boolean isCardRoom, RoomInfo info) {
		room = DouDiZhuServer.createRoom(isCardRoom, info);
	}

	protected GamePlayer enter(int userId, String coin) {
		// The IP is "ip" plus the user ID, so players made here never share an IP.
		GamePlayer player = new GamePlayer(userId, new BigDecimal(coin), "ip" + userId);
		room.addPlayer(player, -1, true);
		return player;
	}

	/** 坐下并准备，跑到开局 */
	protected SolnovikGame start(GamePlayer... players) {
		for (GamePlayer player : players) {
			room.siteDown(player, -1);
			room.changePlaceState(PlaceType.PREPARE, room.getPlace(player));
		}
		// At most 100 ticks (10 s), which covers the 5 s start countdown.
		for (int i = 0; i < 100 && !room.getGameState(); i++) {
			run(100);
		}
		return game();
	}

	protected void run(int time) {
		// Time is spent in whole ticks, rounded up: run(250) advances 300 ms in three ticks, and
		// run(0) does nothing.
		for (int t = 0; t < time; t += 100) {
			now += 100;
			DouDiZhuServer.tick(room, now);
		}
	}

	protected SolnovikGame game() {
		return (SolnovikGame) room.game;
	}

	protected GamePlayer current() {
		return (GamePlayer) game().getCurrentPlayer().getGamePlayer();
	}

	protected void runTo(GameState state) {
		// Up to 6000 ticks, 600 s simulated; after that the assertion fails if the state was not
		// reached.
		for (int i = 0; i < 6000 && game().getCurGameState() != state; i++) {
			run(100);
		}
		assertEquals(state, game().getCurGameState());
	}

	/** 下一个回合消息 (叫、抢或出牌)：已收到的按顺序取，没有就跑到它来；返回当前玩家 */
	protected GamePlayer turn(GamePlayer observer, GameCmdType cmd) {
		// Cursor key: the observer's identity hash joined with the command name.
		String key = System.identityHashCode(observer) + "" + cmd;
		int count = takenTurns.getOrDefault(key, 0);
		// Waits up to 600 ticks (60 s) for one more turn message than has already been taken.
		for (int i = 0; i < 600 && turns(observer, cmd).size() <= count; i++) {
			run(100);
		}
		List<GameMsgProto.GameMsgSC> turns = turns(observer, cmd);
		assertTrue(turns.size() > count, "no " + cmd + " turn");
		takenTurns.put(key, count + 1);
		// For example, the second call for the same observer and command reads the second turn
		// message and returns the player it names as current.
		return (GamePlayer) game().getSolnoVikPlayerByUserID(turns.get(count).getCurrentUserId()).getGamePlayer();
	}

	private List<GameMsgProto.GameMsgSC> turns(GamePlayer observer, GameCmdType cmd) {
		List<GameMsgProto.GameMsgSC> turns = new ArrayList<>();
		for (GameMsgProto.GameMsgSC msg : received(observer, cmd)) {
			// Turn notices name the current user and carry no operation; broadcasts of a performed
			// action carry one.
			if (msg.hasCurrentUserId() && !msg.hasOperation()) {
				turns.add(msg);
			}
		}
		return turns;
	}

	/** 客户端发来的 GameMsgCS (protobuf 文本) */
	protected void send(GamePlayer player, String text) {
		GameMsgProto.GameMsgCS.Builder msg = GameMsgProto.GameMsgCS.newBuilder();
		try {
			// Malformed text ends the test with IllegalArgumentException.
			TextFormat.merge(text, msg);
		} catch (TextFormat.ParseException e) {
			throw new IllegalArgumentException(e);
		}
		room.game.processData(msg.build(), player);
		// One tick after each command lets the clock-driven logic run before the test checks
		// anything.
		run(100);
	}

	protected List<GameMsgProto.GameMsgSC> received(GamePlayer player, GameCmdType cmd) {
		List<GameMsgProto.GameMsgSC> msgs = received(player, 17683, GameMsgProto.GameMsgSC.parser());
		// Keeps only the wanted command; the list is new on each call, so callers may change it.
		msgs.removeIf(msg -> msg.getGameCmd() != cmd);
		return msgs;
	}

	protected List<RoomMsgProto.RoomMsgSC> received(GamePlayer player, RoomMsgProto.RoomCmdType cmd) {
		List<RoomMsgProto.RoomMsgSC> msgs = received(player, 16944, RoomMsgProto.RoomMsgSC.parser());
		msgs.removeIf(msg -> msg.getCmdType() != cmd);
		return msgs;
	}

	private static <T> List<T> received(GamePlayer player, int code, Parser<T> parser) {
		List<T> msgs = new ArrayList<>();
		// Each call re-parses the player's whole packet history; a body that fails to parse ends
		// the test with IllegalStateException.
		for (CommonMsgProto.CommonMsgPB packet : player.getPackets()) {
			if (packet.getCode() == code) {
				try {
					msgs.add(parser.parseFrom(packet.getBody()));
				} catch (InvalidProtocolBufferException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return msgs;
	}

	protected SolnovikPlayer seat(GamePlayer player) {
		return game().getSolnoVikPlayerByUserID(player.getPlayerID());
	}

	/** 发牌后换手牌 */
	protected void hand(GamePlayer player, Integer... cards) {
		// Copied into a LinkedList because Arrays.asList is fixed-size, leaving the seat a list
		// that can grow or shrink.
		seat(player).setCurrentCards(new LinkedList<>(Arrays.asList(cards)));
		// The card info is then refreshed from the new list, with the player's robot flag passed
		// on.
		seat(player).getCardInfo().tidyCard(player.isRobot());
	}

	/** 第一个叫地主的人叫，其他人不抢，跑到出牌阶段 */
	protected GamePlayer callLandlord(GamePlayer observer) {
		// The first caller calls and both later grab turns decline, so the caller becomes
		// landlord.
		GamePlayer first = turn(observer, GameCmdType.JIAO_DIZHU);
		send(first, CALL);
		send(turn(observer, GameCmdType.QIANG_DIZHU), NO_GRAB);
		send(turn(observer, GameCmdType.QIANG_DIZHU), NO_GRAB);
		runTo(GameState.PLAY_CARD);
		return first;
	}

	/** 下家 */
	protected GamePlayer next(GamePlayer player) {
		// Seat IDs 0 to 2 form a ring, so seat 2's next is seat 0; null is returned if no seat has
		// that ID.
		int nextId = (seat(player).getPlayersID() + 1) % 3;
		for (SolnovikPlayer other : game().getPlayerList()) {
			if (other.getPlayersID() == nextId) {
				return (GamePlayer) other.getGamePlayer();
			}
		}
		return null;
	}

	/** 最近一次操作 */
	protected GameMsgProto.OperationMsg operation(GamePlayer player, GameCmdType cmd) {
		GameMsgProto.OperationMsg operation = null;
		for (GameMsgProto.GameMsgSC msg : received(player, cmd)) {
			// The last message carrying an operation wins; the result is null if none had one.
			operation = msg.hasOperation() ? msg.getOperation() : operation;
		}
		return operation;
	}

	protected GameMsgProto.GameMsgSC last(GamePlayer player, GameCmdType cmd) {
		List<GameMsgProto.GameMsgSC> msgs = received(player, cmd);
		// null when nothing of that command was received.
		return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
	}

	protected static final String CALL = "game_cmd: JIAO_DIZHU operation { is_jiaodizhu: true }";
	protected static final String NO_CALL = "game_cmd: JIAO_DIZHU operation { is_jiaodizhu: false }";
	protected static final String GRAB = "game_cmd: QIANG_DIZHU operation { is_qiangdizhu: true }";
	protected static final String NO_GRAB = "game_cmd: QIANG_DIZHU operation { is_qiangdizhu: false }";
	protected static final String PASS = "game_cmd: CHU_PAI operation { is_chupai: false }";

	/**
	 * For example, play(1, 3) gives "game_cmd: CHU_PAI operation { is_chupai: true chupai { index:
	 * 3 card_type: 1 } }"; with no cards the chupai block holds only the card type.
	 */
	protected static String play(int cardType, int... cards) {
		StringBuilder text = new StringBuilder("game_cmd: CHU_PAI operation { is_chupai: true chupai {");
		for (int card : cards) {
			text.append(" index: ").append(card);
		}
		return text.append(" card_type: ").append(cardType).append(" } }").toString();
	}
}
