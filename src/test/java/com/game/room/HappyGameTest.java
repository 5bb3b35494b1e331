/*
 * Plays happy-mode coin rounds from end to end. The deal gives 17 cards each; calling and grabbing
 * follow, and the landlord takes the three extra cards to reach 20. A two-trick spring win ends
 * the round, and coin settlement is checked after the service fee. Further tests cover the redeal
 * when all three decline, and special options that force the first caller to call: a refusal is
 * ignored and the timeout counts as a call.
 */
package com.game.room;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.game.SolnovikGame;
import com.game.entity.info.RoomInfo;
import com.game.object.GamePlayer;
import com.game.type.GameMode;
import com.game.type.GameState;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.pb.GameMsgProto.GameCmdType;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** 欢乐斗地主 */
class HappyGameTest extends TableTest {

	@Test
	void roundFromDealToGameOver() {
		open(false, roomInfo(16, GameMode.COIN.getValue()));
		GamePlayer a = enter(1, "100"), b = enter(2, "100"), c = enter(3, "100");
		SolnovikGame game = start(a, b, c);
		GamePlayer caller = turn(a, GameCmdType.JIAO_DIZHU);
		for (GamePlayer player : new GamePlayer[] {a, b, c}) {
			assertEquals(3, last(player, GameCmdType.DEAL).getCardInfoCount());
			assertEquals(17, seat(player).getCurrentCards().size());
		}
		send(caller, CALL);
		GamePlayer grabber = turn(a, GameCmdType.QIANG_DIZHU);
		send(grabber, GRAB);
		// One grab doubles the multiple to 2.
		assertEquals(2, game.getMultiple());
		send(turn(a, GameCmdType.QIANG_DIZHU), NO_GRAB);
		assertEquals(caller, turn(a, GameCmdType.QIANG_DIZHU)); // 叫地主的人最后还能抢
		send(caller, NO_GRAB);

		runTo(GameState.PLAY_CARD);
		GameMsgProto.GameMsgSC threeCard = last(a, GameCmdType.THREE_CARD);
		assertEquals(grabber.getPlayerID(), threeCard.getDizhu());
		assertEquals(3, threeCard.getDizhuCardsCount());
		assertEquals(20, seat(grabber).getCurrentCards().size());

		// With two cards the landlord leads 3, both farmers pass and the landlord finishes with 4
		// before any farmer plays, which is a spring.
		hand(grabber, 3, 4);
		assertEquals(grabber, turn(a, GameCmdType.TURN));
		send(grabber, play(1, 3));
		send(turn(a, GameCmdType.TURN), PASS);
		send(turn(a, GameCmdType.TURN), PASS);
		assertEquals(grabber, turn(a, GameCmdType.TURN));
		send(grabber, play(1, 4));

		runTo(GameState.Stopped);
		assertEquals(3, last(a, GameCmdType.LIANG_PAI).getCardInfoCount());
		GameMsgProto.GameMsgSC over = last(a, GameCmdType.GAME_OVER);
		assertEquals(4, over.getMultiple()); // 抢地主 x2，春天 x2
		for (GameMsgProto.SettleMsg settle : over.getSettleList()) {
			boolean isDiZhu = settle.getUserId() == grabber.getPlayerID();
			// Worked: multiple 4, so each farmer loses 1 x 4 = 4 and the landlord wins 4 from
			// each, 8 in all; the landlord's own multiple counts both farmers, giving 8.
			assertEquals(isDiZhu ? 8 : -4, settle.getBunko());
			assertEquals(isDiZhu ? 8 : 4, settle.getMultiple());
			assertTrue(settle.getIsChuntian());
		}
		// 服务费 0.5
		assertEquals(new BigDecimal("107.50"), grabber.getPlayerInfo().getCoin());
		// The landlord's 107.50 above is 100 + 8 - 0.5, and a farmer has 100 - 4 - 0.5 = 95.50;
		// choosing a or b guarantees the checked player is not the landlord.
		assertEquals(new BigDecimal("95.50"), (grabber == a ? b : a).getPlayerInfo().getCoin());
	}

	@Test
	void nobodyCallsThenCardsAreDealtAgain() {
		open(false, roomInfo(16, GameMode.COIN.getValue()));
		GamePlayer a = enter(1, "100"), b = enter(2, "100"), c = enter(3, "100");
		start(a, b, c);
		GamePlayer first = turn(a, GameCmdType.JIAO_DIZHU);
		// Three NO_CALLs in turn; the fourth calling turn comes from a new deal.
		send(first, NO_CALL);
		GamePlayer second = turn(a, GameCmdType.JIAO_DIZHU);
		assertNotEquals(first, second);
		send(second, NO_CALL);
		send(turn(a, GameCmdType.JIAO_DIZHU), NO_CALL);
		turn(a, GameCmdType.JIAO_DIZHU);
		// Two DEAL messages prove the redeal, and the hand is back to 17 cards in the calling
		// phase.
		assertEquals(2, received(a, GameCmdType.DEAL).size());
		assertEquals(17, seat(a).getCurrentCards().size());
		assertEquals(GameState.JIAO, game().getCurGameState());
	}

	@Test
	void jokersOrFourTwosMakeCallingCompulsory() {
		// In each row the first number is the room's special option and the rest are the cards put
		// in the first caller's hand.
		int[][] options = {{2, 53, 54}, {4, 2, 15, 28, 41}}; // 特殊选项和必叫的牌
		for (int[] option : options) {
			RoomInfo info = roomInfo(16, GameMode.COIN.getValue());
			info.setSpecialType(option[0]);
			open(false, info);
			GamePlayer a = enter(1, "100"), b = enter(2, "100"), c = enter(3, "100");
			start(a, b, c);
			runTo(GameState.JIAO);
			GamePlayer first = current();
			// The first caller's hand is replaced with just these cards, boxed into Integer[] for
			// the varargs helper.
			hand(first, Arrays.stream(option, 1, option.length).boxed().toArray(Integer[]::new));
			assertSame(first, turn(a, GameCmdType.JIAO_DIZHU));
			assertTrue(last(a, GameCmdType.JIAO_DIZHU).getIsMust());
			// The refusal is not taken: no calling operation is broadcast.
			send(first, NO_CALL);
			assertNull(operation(a, GameCmdType.JIAO_DIZHU));
			// 5.1 s passes the 5 s bidding timeout.
			run(5100);
			assertTrue(operation(a, GameCmdType.JIAO_DIZHU).getIsJiaodizhu()); // 超时也是叫
		}
	}
}
