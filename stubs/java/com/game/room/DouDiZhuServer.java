// Stand-in of the game server: the start. Registers the components, opens one room, runs the loop and takes typed commands.
package com.game.room;

import com.bdsk.component.ComponentManager;
import com.bdsk.timer.TimerComponent;
import com.bdsk.type.ICardRoom;
import com.bdsk.type.IRoom;
import com.bdsk.util.ClassUtil;
import com.bdsk.util.TimeUtil;
import com.game.component.GameComponent;
import com.game.component.RobotComponent;
import com.game.component.RoomComponent;
import com.game.component.SolnoVikCommand;
import com.game.entity.info.RoomInfo;
import com.game.object.GamePlayer;
import com.game.pb.CommonMsgProto;
import com.game.pb.RoomMsgProto;
import com.google.protobuf.TextFormat;
import com.solnovik.pb.GameMsgProto;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DouDiZhuServer {
	private final BaseRoom room;
	/** 进入过房间的真人玩家 */
	private final Map<Integer, GamePlayer> people = new HashMap<>();

	public DouDiZhuServer(BaseRoom room) {
		this.room = room;
	}

	/** 注册服务器的组件 */
	public static void registerComponents(int robotCount) {
		ComponentManager manager = ComponentManager.getInstance();
		manager.addComponent(SolnoVikCommand.NAME, new SolnoVikCommand());
		manager.addComponent("GameComponent", new GameComponent());
		manager.addComponent("TimerComponent", new TimerComponent());
		manager.addComponent("RobotComponent", new RobotComponent(robotCount));
		manager.addComponent("RoomComponent", new RoomComponent());
	}

	/** 按 @IRoom (金币房) 或 @ICardRoom (房卡房) 创建房间并开启 */
	public static BaseRoom createRoom(boolean isCardRoom, RoomInfo roomInfo) {
		for (Class<?> clazz : ClassUtil.getClasses("com.game.room")) {
			if (clazz.isAnnotationPresent(isCardRoom ? ICardRoom.class : IRoom.class)) {
				BaseRoom room = (BaseRoom) ClassUtil.newInstance(clazz, roomInfo.getId());
				room.start(roomInfo);
				return room;
			}
		}
		throw new IllegalStateException("no room class");
	}

	/** 服务器循环的一个 tick: 定时任务、倒计时、游戏 */
	public static void tick(BaseRoom room, long now) {
		TimeUtil.setCurTime(now);
		ComponentManager manager = ComponentManager.getInstance();
		((TimerComponent) manager.getComponent("TimerComponent")).update(now);
		room.checkCountDown(now);
		((GameComponent) manager.getComponent("GameComponent")).update(now);
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("org.slf4j.simpleLogger.logFile", System.getProperty("log_file", "ddz.log"));
		Map<String, String> options = new HashMap<>();
		for (String arg : args) {
			String[] pair = arg.split("=", 2);
			options.put(pair[0], pair.length > 1 ? pair[1] : "");
		}
		if (options.containsKey("switch")) {
			System.setProperty("dou_di_zhu_robot_switch", options.get("switch"));
		}
		RoomInfo roomInfo = new RoomInfo();
		roomInfo.setId(Integer.parseInt(options.getOrDefault("id", "1")));
		roomInfo.setRoomType(Integer.parseInt(options.getOrDefault("type", "16")));
		roomInfo.setGameMode(Integer.parseInt(options.getOrDefault("mode", "1".equals(options.get("card")) ? "2" : "1")));
		roomInfo.setBaseCoin(new BigDecimal(options.getOrDefault("base", "1")));
		roomInfo.setLimitCoin(new BigDecimal(options.getOrDefault("limit", "0")));
		roomInfo.setFanBei(Integer.parseInt(options.getOrDefault("fanBei", "0")));
		roomInfo.setSpecialType(Integer.parseInt(options.getOrDefault("special", "0")));
		roomInfo.setAdvancedOption(Integer.parseInt(options.getOrDefault("advanced", "0")));
		roomInfo.setRoomPassword(Integer.parseInt(options.getOrDefault("password", "100001")));
		roomInfo.setClubId(Integer.parseInt(options.getOrDefault("club", "0")));
		roomInfo.setIsPrivate(roomInfo.getRoomPassword() >= 100000);
		roomInfo.setIsSystem(!roomInfo.getIsPrivate());
		roomInfo.setPlayerCount(3);
		roomInfo.setAutoStart(3);
		registerComponents(Integer.parseInt(options.getOrDefault("robots", "20")));
		BaseRoom room = createRoom("1".equals(options.get("card")), roomInfo);
		room.getClubInfo().setRuleOptional("1".equals(options.get("rule")));
		new DouDiZhuServer(room).run();
	}

	private void run() throws Exception {
		ScheduledExecutorService loop = Executors.newSingleThreadScheduledExecutor();
		loop.scheduleAtFixedRate(() -> {
			try {
				tick(room, System.currentTimeMillis());
				printPackets();
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
		}, 0, 100, TimeUnit.MILLISECONDS);
		System.out.println("room " + room.getRoomInfo().getId() + " (" + room.getClass().getSimpleName() + ", room type "
				+ room.getRoomInfo().getRoomType() + ") is open");
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			String command = line.trim();
			if (!command.isEmpty()) {
				loop.submit(() -> handle(command)).get();
			}
		}
		Thread.sleep(200);
		loop.shutdown();
	}

	private void handle(String line) {
		String[] words = line.split("\\s+", 3);
		try {
			if (words[0].equals("switch")) {
				System.setProperty("dou_di_zhu_robot_switch", words[1]);
				room.checkGameSwitchStatus();
				return;
			}
			if (words[0].equals("enter")) {
				String[] args = line.split("\\s+");
				GamePlayer player = new GamePlayer(Integer.parseInt(args[1]), new BigDecimal(args[2]), args.length > 3 ? args[3] : "127.0.0.1");
				people.put(player.getPlayerID(), player);
				answer(room.addPlayer(player, -1, true), line);
				return;
			}
			boolean isGameMsg = words[0].matches("\\d+");
			if (!isGameMsg && !Set.of("sit", "ready", "stand", "leave", "record").contains(words[0])) {
				System.out.println("unknown command: " + line);
				return;
			}
			GamePlayer player = people.get(Integer.parseInt(isGameMsg ? words[0] : words[1]));
			if (player == null || !room.getPlayerInRoom(player.getPlayerID())) {
				System.out.println("not in the room: " + line);
			} else if (isGameMsg) {
				GameMsgProto.GameMsgCS.Builder msg = GameMsgProto.GameMsgCS.newBuilder();
				TextFormat.merge(line.substring(words[0].length()), msg);
				if (room.game == null) {
					System.out.println("no game yet");
				} else {
					room.game.processData(msg.build(), player);
				}
			} else {
				switch (words[0]) {
					case "sit" -> answer(room.siteDown(player, -1), line);
					case "ready" -> {
						PlaceInfo place = room.getPlace(player);
						if (place == null) {
							System.out.println("not seated: " + line);
						} else {
							room.changePlaceState(PlaceType.PREPARE, place);
						}
					}
					case "stand" -> answer(room.standUp(player, true), line);
					case "leave" -> answer(room.roomc.exitRoom(room, player, 0), line);
					default -> { // record
						if (room instanceof CardRoom) {
							((CardRoom) room).getGameRecord(player);
						} else {
							System.out.println("not a card room");
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("bad input (" + e + "): " + line);
		}
	}

	private static void answer(boolean isDone, String line) {
		if (!isDone) {
			System.out.println("refused: " + line);
		}
	}

	/** 打印真人玩家收到的包 */
	private void printPackets() throws Exception {
		for (GamePlayer player : people.values()) {
			for (CommonMsgProto.CommonMsgPB msg : player.getPackets()) {
				Object body = msg.getCode() == 17683 ? GameMsgProto.GameMsgSC.parseFrom(msg.getBody())
						: RoomMsgProto.RoomMsgSC.parseFrom(msg.getBody());
				System.out.println(player.getPlayerID() + " <- " + TextFormat.shortDebugString((com.google.protobuf.MessageOrBuilder) body));
			}
			player.getPackets().clear();
		}
	}
}
