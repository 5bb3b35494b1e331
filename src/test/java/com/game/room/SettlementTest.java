/*
 * Tests settlement in three rooms. A bomb and a spring each double the multiple, and the round is
 * written to the coin log and to a replay list in Redis. A coin room caps the landlord's loss at
 * the coin held and removes players who fall below the limit or are frozen in the room's club. A
 * club-coin card room settles club coin. startHappy opens a room in club 5 with limit 1 and starts
 * a game, and farmerWinsAtOnce plays a two-card round that the landlord loses.
 */
package com.game.room;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.game.entity.info.RoomInfo;
import com.game.object.GamePlayer;
import com.game.pb.RoomMsgProto;
import com.game.redis.GameRedis;
import com.game.type.GameMode;
import com.game.type.GameState;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.pb.GameMsgProto.GameCmdType;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import redis.clients.util.SafeEncoder;

/** 结算 */
class SettlementTest extends TableTest {
	private GamePlayer a, b, c;

	/**
	 * Type-16 room of the given mode and base coin with a coin limit of 1; a, b and c enter with
	 * 100 coins and the game starts.
	 */
	private void startHappy(boolean isCardRoom, int gameMode, BigDecimal baseCoin) {
		RoomInfo info = roomInfo(16, gameMode);
		info.setClubId(5);
		info.setBaseCoin(baseCoin);
		info.setLimitCoin(BigDecimal.ONE);
		open(isCardRoom, info);
		a = enter(1, "100");
		b = enter(2, "100");
		c = enter(3, "100");
		start(a, b, c);
	}

	/** 地主出一张，下家出完：反春 */
	private GamePlayer farmerWinsAtOnce(GamePlayer landlord) {
		// After leading the 3 the landlord still holds a 5, so the next player's single 4 wins
		// before the landlord plays again.
		GamePlayer winner = next(landlord);
		hand(landlord, 3, 5);
		hand(winner, 4);
		assertSame(landlord, turn(a, GameCmdType.TURN));
		send(landlord, play(1, 3));
		assertSame(winner, turn(a, GameCmdType.TURN));
		send(winner, play(1, 4));
		runTo(GameState.Stopped);
		return winner;
	}

	private static List<String> coinLog() throws IOException {
		// Same path as the coin_log_file property set in TableTest; a missing file counts as no
		// lines.
		Path path = Path.of("target/game_coin.log");
		return Files.exists(path) ? Files.readAllLines(path) : List.of();
	}

	@Test
	void bombAndSpringDoubleTheMultipleAndTheRoundIsRecorded() throws Exception {
		startHappy(false, GameMode.COIN.getValue(), BigDecimal.ONE);
		GamePlayer landlord = callLandlord(a);
		hand(landlord, 3, 16, 29, 42, 5);
		// Line count before the round, so only the lines this round adds are compared.
		int logs = coinLog().size();
		assertSame(landlord, turn(a, GameCmdType.TURN));
		// Card type 13 with these four cards is the bomb, which brings the multiple to 2.
		send(landlord, play(13, 3, 16, 29, 42));
		assertEquals(2, game().getMultiple());
		send(turn(a, GameCmdType.TURN), PASS);
		send(turn(a, GameCmdType.TURN), PASS);
		assertSame(landlord, turn(a, GameCmdType.TURN));
		send(landlord, play(1, 5));
		runTo(GameState.Stopped);
		assertEquals(4, last(a, GameCmdType.GAME_OVER).getMultiple()); // 炸弹 x2，春天 x2

		List<String> coinLog = coinLog();
		// The round adds three lines, the last of them holding a bombCount field.
		assertEquals(logs + 3, coinLog.size());
		assertEquals(true, coinLog.get(coinLog.size() - 1).contains("bombCount="));
		// Replay entries are stored under the game's video ID; the first one parses as a
		// GameRecordPB with all three players and a GAME_OVER message.
		List<byte[]> replay = GameRedis.getInstance().lrang(SafeEncoder.encode(game().getVideoId()), 0, -1);
		GameMsgProto.GameRecordPB record = GameMsgProto.GameRecordPB.parseFrom(replay.get(0));
		assertEquals(3, record.getPlayersCount());
		assertEquals(true, record.getMsgList().stream().anyMatch(msg -> msg.getGameCmd() == GameCmdType.GAME_OVER));
	}

	@Test
	void coinRoomCapsTheLossAtTheLosersCoinThenRemovesPoorAndFrozenPlayers() {
		startHappy(false, GameMode.COIN.getValue(), BigDecimal.TEN); // 服务费 5
		GamePlayer landlord = callLandlord(a);
		// Set after the start, so the fee has already been taken; the landlord now holds just 20.
		landlord.getPlayerInfo().setCoin(new BigDecimal("20"));
		GamePlayer frozen = next(next(landlord));
		// Club 5 is the room's club; the player two seats after the landlord is frozen in it.
		frozen.getFreezeClubs().add(5);
		GamePlayer winner = farmerWinsAtOnce(landlord);
		// 农民各赢 10 x 2，地主只有 20，按赢的比例分
		for (GameMsgProto.SettleMsg settle : last(a, GameCmdType.GAME_OVER).getSettleList()) {
			assertEquals(settle.getUserId() == landlord.getPlayerID() ? -20 : 10, settle.getBunko());
		}
		// The landlord's 20 is all gone, and the winner ends at 100 less the fee of 5 plus 10 won,
		// which is 105.
		assertEquals(0, landlord.getPlayerInfo().getCoin().signum());
		assertEquals(0, new BigDecimal("105").compareTo(winner.getPlayerInfo().getCoin()));
		assertFalse(room.getPlayerInRoom(landlord.getPlayerID())); // 低于下限，离开房间
		assertEquals(RoomMsgProto.ErrorType.CoinNotEnough, received(landlord, RoomMsgProto.RoomCmdType.Cmd_Error).get(0).getError());
		assertFalse(room.getPlayerInRoom(frozen.getPlayerID())); // 在房间的俱乐部被冻结
		assertEquals(RoomMsgProto.ErrorType.PlayerClubFreeze, received(frozen, RoomMsgProto.RoomCmdType.Cmd_Error).get(0).getError());
		assertTrue(room.getPlayerInRoom(winner.getPlayerID()));
	}

	@Test
	void clubCoinRoomBalancesClubCoin() {
		startHappy(true, GameMode.CARD_COIN.getValue(), BigDecimal.TEN);
		GamePlayer landlord = callLandlord(a);
		// Club coin 5 is less than the base of 10, so the loss is capped at 5 and the landlord
		// ends at 0.
		landlord.getCurPlayerClubInfo().setCoin(5);
		farmerWinsAtOnce(landlord);
		assertEquals(0, landlord.getCurPlayerClubInfo().getCoin());
		assertEquals(205, a.getCurPlayerClubInfo().getCoin() + b.getCurPlayerClubInfo().getCoin() + c.getCurPlayerClubInfo().getCoin());
	}
}
