/*
 * Checks how the game answers client commands. Commands sent out of turn or in the wrong phase are
 * ignored, and illegal plays get CARD_ERROR. Hosting hands a turn to the server after about a
 * second until it is cancelled, and a room option turns hosting off. Reconnect views reveal only
 * the asking player's own cards. Each test opens a fresh coin room with startHappy and reads state
 * back from the packets the players received.
 */
package com.game.room;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.game.entity.info.RoomInfo;
import com.game.object.GamePlayer;
import com.game.type.GameMode;
import com.game.type.GameState;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.pb.GameMsgProto.GameCmdType;

import org.junit.jupiter.api.Test;

/** 客户端命令：叫 1，出牌 2，重连 5，抢 11，托管 13，加倍 16 */
class CommandTest extends TableTest {
	private static final String HOSTED = "game_cmd: HOSTED operation { is_hosted: true }";
	private static final String UNHOSTED = "game_cmd: HOSTED operation { is_hosted: false }";
	private GamePlayer a, b, c;

	/**
	 * Opens a type-16 coin room with the given special option, lets a, b and c enter with 100
	 * coins each and runs until the game has started; the fields set here are what each test uses.
	 */
	private void startHappy(int specialType) {
		RoomInfo info = roomInfo(16, GameMode.COIN.getValue());
		info.setSpecialType(specialType);
		open(false, info);
		a = enter(1, "100");
		b = enter(2, "100");
		c = enter(3, "100");
		start(a, b, c);
	}

	/**
	 * Counts HOSTED replies plus bid, play and double messages that carry an operation, so 0 means
	 * none of the player's commands was accepted and broadcast.
	 */
	private int operations(GamePlayer player) {
		int count = received(player, GameCmdType.HOSTED).size();
		for (GameCmdType cmd : new GameCmdType[] {GameCmdType.JIAO_DIZHU, GameCmdType.QIANG_DIZHU, GameCmdType.CHU_PAI, GameCmdType.JIA_BEI}) {
			count += received(player, cmd).stream().filter(GameMsgProto.GameMsgSC::hasOperation).count();
		}
		return count;
	}

	@Test
	void commandsOutOfTurnOrStateAreRefused() {
		startHappy(0);
		GamePlayer first = turn(a, GameCmdType.JIAO_DIZHU);
		// During calling the next player calls out of turn, then the first player sends a grab, a
		// play, a double and a hosting request that do not belong to this phase.
		send(next(first), CALL);
		send(first, GRAB);
		send(first, play(1, seat(first).getCurrentCards().get(0)));
		send(first, "game_cmd: JIA_BEI operation { is_jiabei: true }");
		send(first, HOSTED);
		assertEquals(0, operations(first));
		assertFalse(seat(first).isHosted());
		assertEquals(GameState.JIAO, game().getCurGameState());
		assertSame(first, current());
	}

	@Test
	void badPlaysAreAnsweredWithCardError() {
		startHappy(0);
		GamePlayer landlord = callLandlord(a);
		GamePlayer farmer = next(landlord);
		hand(landlord, 3, 4, 5);
		hand(farmer, 4, 6);
		assertSame(landlord, turn(a, GameCmdType.TURN));
		send(landlord, play(1, 6)); // 手里没有
		send(landlord, play(2, 3, 4)); // 不是对子
		send(landlord, PASS); // 先出牌的人必须出
		// Three refused commands yield only two CARD_ERROR replies, and the turn stays with the
		// landlord.
		assertEquals(2, received(landlord, GameCmdType.CARD_ERROR).size());
		assertSame(landlord, current());
		send(landlord, play(1, 5));
		assertSame(farmer, turn(a, GameCmdType.TURN));
		send(farmer, play(1, 4)); // 比 5 小
		assertEquals(1, received(farmer, GameCmdType.CARD_ERROR).size());
		send(farmer, play(1, 6));
		// The farmer held two cards and played one, so one remains.
		assertEquals(1, seat(farmer).getCurrentCards().size());
	}

	@Test
	void hostedTurnIsPlayedAfterASecondUntilUnhosted() {
		startHappy(0);
		GamePlayer landlord = callLandlord(a);
		GamePlayer hosted = next(landlord), other = next(hosted);
		hand(landlord, 3, 8, 9);
		// Both farmers host; the landlord then leads a 3 from the hand set above, passing the turn
		// to the first hosted farmer.
		send(hosted, HOSTED);
		send(other, HOSTED);
		assertTrue(last(hosted, GameCmdType.HOSTED).getCardInfo(0).getIsHosted());
		send(turn(a, GameCmdType.TURN), play(1, 3));
		assertSame(hosted, turn(a, GameCmdType.TURN));
		int played = received(a, GameCmdType.CHU_PAI).size();
		// No play after 0.8 s but a play by the hosted farmer after 1.1 s: a hosted turn waits
		// about one second.
		run(800);
		assertEquals(played, received(a, GameCmdType.CHU_PAI).size());
		run(300);
		assertEquals(hosted.getPlayerID(), operation(a, GameCmdType.CHU_PAI).getUserId());

		assertSame(other, current());
		send(other, UNHOSTED); // 解除托管，回合还给玩家
		// With hosting cancelled the server does not take the turn even after 3 s.
		run(3000);
		assertSame(other, current());
		assertFalse(seat(other).isHosted());
	}

	@Test
	void limitHostOptionRefusesHosting() {
		// Special option 8 makes the hosting request fail without a HOSTED reply, and the seat
		// stays unhosted.
		startHappy(8);
		GamePlayer landlord = callLandlord(a);
		send(landlord, HOSTED);
		assertFalse(seat(landlord).isHosted());
		assertEquals(0, received(landlord, GameCmdType.HOSTED).size());
	}

	@Test
	void reconnectGivesTheTableAndWatchersSeeNoCards() {
		startHappy(0);
		// User 4 enters without sitting down, so it only watches.
		GamePlayer watcher = enter(4, "100");
		turn(a, GameCmdType.JIAO_DIZHU);
		send(a, "game_cmd: RECONNECT");
		GameMsgProto.GameMsgSC table = last(a, GameCmdType.RECONNECT);
		assertNotNull(table);
		assertEquals(GameState.JIAO.getValue(), table.getState());
		for (GameMsgProto.CardInfoPB cards : table.getCardInfoList()) {
			// For each seat the shown cards plus the hidden count add to 17; only user 1, who
			// asked, sees its own 17.
			assertEquals(cards.getUserId() == 1 ? 17 : 0, cards.getCurIndexCount());
			assertEquals(17, cards.getCurIndexCount() + cards.getLessCardsCount());
		}
		// A bid from the watcher is answered with a RECONNECT view in which all three hands are
		// hidden.
		send(watcher, "game_cmd: JIAO_DIZHU operation { is_jiaodizhu: true }");
		GameMsgProto.GameMsgSC view = last(watcher, GameCmdType.RECONNECT);
		assertEquals(3, view.getCardInfoCount());
		for (GameMsgProto.CardInfoPB cards : view.getCardInfoList()) {
			assertEquals(0, cards.getCurIndexCount());
			assertEquals(17, cards.getLessCardsCount());
		}
	}
}
