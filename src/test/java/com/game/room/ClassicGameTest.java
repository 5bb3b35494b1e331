/*
 * Drives a classic card-room round with scored bids through the TableTest harness. Three players
 * sit and ready, and the 5 s countdown starts the game. Scored bids pick the landlord, only the
 * player who did not bid may double, and the landlord wins with a single card. The test then
 * checks settlement, the stored integral, the round count, seat states and the game record.
 * Finally it readies again to see that the same game object is reused and that the first bidder
 * moves one seat on.
 */
package com.game.room;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.game.SolnovikGame;
import com.game.entity.info.AutoFightInfo;
import com.game.entity.info.RoomInfo;
import com.game.object.GamePlayer;
import com.game.pb.RoomMsgProto;
import com.game.type.GameMode;
import com.game.type.GameState;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.pb.GameMsgProto.GameCmdType;

import org.junit.jupiter.api.Test;

/** 经典斗地主，房卡房 */
class ClassicGameTest extends TableTest {

	/**
	 * Builds GameMsgCS text for a scored bid; any command other than JIAO_DIZHU sets the grab
	 * flag, so bid("QIANG_DIZHU", 3) yields "... is_qiangdizhu: true jiao_di_zhu_score: 3 }".
	 */
	private static String bid(String cmd, int score) {
		return "game_cmd: " + cmd + " operation { is_" + (cmd.equals("JIAO_DIZHU") ? "jiaodizhu" : "qiangdizhu")
				+ ": true jiao_di_zhu_score: " + score + " }";
	}

	/**
	 * Marks each player's seat as prepared without moving the clock, so the caller decides when
	 * the countdown runs.
	 */
	private void ready(GamePlayer... players) {
		for (GamePlayer player : players) {
			room.changePlaceState(PlaceType.PREPARE, room.getPlace(player));
		}
	}

	@Test
	void roundWithBidsThenNextRoundMovesFirstBidderOn() {
		RoomInfo info = roomInfo(29, GameMode.CARD.getValue());
		info.setFanBei(1);
		open(true, info);
		GamePlayer a = enter(1, "100"), b = enter(2, "100"), c = enter(3, "100");
		for (GamePlayer player : new GamePlayer[] {a, b, c}) {
			room.siteDown(player, -1);
		}
		ready(a, b, c);
		// The start countdown needs 5 s: at 4.8 s the game has not started, and a further 0.3 s
		// (5.1 s in all) starts it.
		run(4800);
		assertFalse(room.getGameState()); // 5 秒倒计时
		run(300);
		assertTrue(room.getGameState());
		SolnovikGame game = game();

		GamePlayer first = turn(a, GameCmdType.JIAO_DIZHU);
		run(60000); // 等人，没有时钟
		assertSame(first, current());
		// A score of 4 leaves the game in the calling phase.
		send(first, bid("JIAO_DIZHU", 4));
		assertEquals(GameState.JIAO, game.getCurGameState());
		send(first, bid("JIAO_DIZHU", 2));
		GamePlayer second = turn(a, GameCmdType.QIANG_DIZHU);
		send(second, bid("QIANG_DIZHU", 1)); // 低于当前叫分
		assertSame(second, current());
		// Score 3 outbids the earlier 2 and makes the second bidder landlord, as the THREE_CARD
		// check below confirms.
		send(second, bid("QIANG_DIZHU", 3));

		runTo(GameState.JIA_BEI);
		// The third player is whichever of the three neither called nor grabbed.
		GamePlayer third = null;
		for (GamePlayer player : new GamePlayer[] {a, b, c}) {
			if (player != first && player != second) {
				third = player;
			}
		}
		assertNull(last(first, GameCmdType.JIA_BEI)); // 只有没叫过分的人加倍
		assertNull(last(second, GameCmdType.JIA_BEI));
		send(third, "game_cmd: JIA_BEI operation { is_jiabei: true }");
		runTo(GameState.PLAY_CARD);
		assertEquals(second.getPlayerID(), last(a, GameCmdType.THREE_CARD).getDizhu());
		assertEquals(3, game.getBaseCoin());

		// A one-card hand lets the landlord finish on the first play, which brings the spring
		// multiple.
		hand(second, 3);
		AutoFightInfo autoFight = new AutoFightInfo();
		autoFight.setStatus(true);
		// The third player is put on auto fight; the seat-state check after settlement expects
		// only that seat to stay prepared.
		third.setAutoFight(autoFight);
		assertSame(second, turn(a, GameCmdType.TURN));
		send(second, play(1, 3));
		runTo(GameState.Stopped);
		for (GameMsgProto.SettleMsg settle : last(a, GameCmdType.GAME_OVER).getSettleList()) {
			// Worked: base 3 x spring 2 = 6 per farmer; the third doubled and so loses 12, the
			// first loses 6, and the landlord takes 6 + 12 = 18.
			int expected = settle.getUserId() == second.getPlayerID() ? 18 : settle.getUserId() == third.getPlayerID() ? -12 : -6;
			assertEquals(expected, settle.getBunko()); // 底分 3，春天 x2，加倍 x2
		}
		assertEquals(18, room.roomc.getPlayerRoomCardInfo(info.getId(), second.getPlayerID()).getIntegral().intValue());
		assertEquals(1, info.getCurrentGames());
		for (PlaceInfo place : room.places) { // 自动战斗的玩家保持准备
			assertEquals(place.getPlayer() == third ? PlaceType.PREPARE : PlaceType.UNPREPARE, place.getState());
		}
		((CardRoom) room).getGameRecord(a);
		RoomMsgProto.RoomMsgSC record = received(a, RoomMsgProto.RoomCmdType.Cmd_GetGameRecord).get(0);
		assertEquals(1, record.getGameRecordCount());
		assertEquals(3, record.getGameRecord(0).getGameRecordInfoCount());

		// Example: if the first bidder sat at seat 2, the next round's first bidder must sit at (2
		// + 1) % 3 = 0.
		int firstSeat = seat(first).getPlayersID();
		ready(a, b, c);
		run(4800);
		assertFalse(room.getGameState());
		run(300);
		assertSame(game, game());
		GamePlayer nextFirst = turn(a, GameCmdType.JIAO_DIZHU);
		assertEquals((firstSeat + 1) % 3, seat(nextFirst).getPlayersID());
	}
}
