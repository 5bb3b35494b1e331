/*
 * Covers room admission and robots. A coin room rejects a player below its coin limit. A system
 * room with the robot switch on fills with robots and charges the fee, and turning the switch off
 * removes them. A classic card room with an advanced option set warns players who share an IP,
 * once. The robot switch is a system property that TableTest clears before each test.
 */
package com.game.room;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.game.entity.info.RoomInfo;
import com.game.object.GamePlayer;
import com.game.pb.RoomMsgProto;
import com.game.type.GameMode;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** 金币房与房卡房 */
class RoomTest extends TableTest {

	/** 系统房间 (密码小于 100000)，底分 0.1，开机器人 */
	private GamePlayer openRobotRoom() {
		// Robots are enabled through this system property.
		System.setProperty("dou_di_zhu_robot_switch", "1");
		RoomInfo info = roomInfo(16, GameMode.COIN.getValue());
		info.setBaseCoin(new BigDecimal("0.1"));
		info.setRoomPassword(1001);
		open(false, info);
		GamePlayer person = enter(1, "100");
		room.siteDown(person, -1);
		return person;
	}

	@Test
	void coinRoomRefusesPlayersBelowTheLimit() {
		RoomInfo info = roomInfo(16, GameMode.COIN.getValue());
		info.setLimitCoin(BigDecimal.TEN);
		open(false, info);
		// 9.99 is just below the limit of 10.
		GamePlayer poor = new GamePlayer(1, new BigDecimal("9.99"), "ip1");
		assertFalse(room.addPlayer(poor, -1, true));
		assertFalse(room.getPlayerInRoom(1));
		assertEquals(RoomMsgProto.ErrorType.CoinNotEnough, received(poor, RoomMsgProto.RoomCmdType.Cmd_Error).get(0).getError());
	}

	@Test
	void robotsFillTheSystemRoomAndTheRoundTakesTheFee() {
		GamePlayer person = openRobotRoom();
		// Waits up to 300 ticks (30 s) for robots to sit down and the game to start.
		for (int i = 0; i < 300 && !room.getGameState(); i++) {
			run(100);
		}
		assertTrue(room.getGameState());
		// Two of the three seats are robots; the third is the human.
		assertEquals(2, game().getPlayerList().stream().filter(player -> player.getGamePlayer().isRobot()).count());
		// Worked: 0.1 / 2 = 0.05, so 100 becomes 99.95.
		assertEquals(new BigDecimal("99.95"), person.getPlayerInfo().getCoin()); // 服务费为底分的一半
	}

	@Test
	void switchOffTakesTheRobotsAway() {
		openRobotRoom();
		for (int i = 0; i < 200 && room.getSiteDownPlaces() < 3; i++) {
			run(100);
		}
		assertEquals(3, room.getSiteDownPlaces());
		// The robots are seated but no game is running when the switch is turned off.
		assertFalse(room.getGameState());
		System.setProperty("dou_di_zhu_robot_switch", "0");
		room.checkGameSwitchStatus();
		// Only the human stays seated.
		assertEquals(1, room.getSiteDownPlaces());
	}

	@Test
	void classicCardRoomTellsPlayersSharingAnIpOnce() {
		RoomInfo info = roomInfo(29, GameMode.CARD.getValue());
		info.setAdvancedOption(0x4000000);
		open(true, info);
		// Players 1 and 2 share an IP; player 3 does not.
		GamePlayer[] players = {new GamePlayer(1, BigDecimal.TEN, "ipA"), new GamePlayer(2, BigDecimal.TEN, "ipA"),
				new GamePlayer(3, BigDecimal.TEN, "ipC")};
		for (GamePlayer player : players) {
			room.addPlayer(player, -1, true);
			room.siteDown(player, -1);
		}
		for (GamePlayer player : players) {
			room.changePlaceState(PlaceType.PREPARE, room.getPlace(player));
		}
		// The first round of readying is refused: every player, player 3 included, gets one notice
		// and is put back to unprepared.
		for (GamePlayer player : players) {
			assertEquals(1, received(player, RoomMsgProto.RoomCmdType.Cmd_SameIPLimit).size());
			assertEquals(PlaceType.UNPREPARE, room.getPlace(player).getState());
		}
		for (GamePlayer player : players) {
			room.changePlaceState(PlaceType.PREPARE, room.getPlace(player));
		}
		// Readying again goes through and the game starts after the 5 s countdown; player 1 still
		// has only the one notice.
		run(5100);
		assertTrue(room.getGameState());
		assertEquals(1, received(players[0], RoomMsgProto.RoomCmdType.Cmd_SameIPLimit).size());
	}
}
