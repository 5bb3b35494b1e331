/*
 * Checks timeouts on the simulated clock in a happy coin room with doubling on. There a missed
 * call becomes a pass after 5 s and a missed grab becomes a decline. All three doubling choices
 * default to not doubling. A missed play is made by the server after 20 s, and the player is then
 * hosted. In a classic card room the play turn waits unless an advanced option is set.
 */
package com.game.room;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.game.entity.info.RoomInfo;
import com.game.object.GamePlayer;
import com.game.type.GameMode;
import com.game.type.GameState;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.pb.GameMsgProto.GameCmdType;
import com.solnovik.type.JiaBeiOperate;

import org.junit.jupiter.api.Test;

/** 超时：叫、抢 5 秒，加倍默认不加，出牌 20 秒后代打并托管 */
class TimeOutTest extends TableTest {

	/**
	 * Counts broadcasts of performed actions and ignores turn notices.
	 */
	private long operations(GamePlayer observer, GameCmdType cmd) {
		return received(observer, cmd).stream().filter(GameMsgProto.GameMsgSC::hasOperation).count();
	}

	@Test
	void happyGameDefaultsAfterTheTimeOuts() {
		RoomInfo info = roomInfo(16, GameMode.COIN.getValue());
		info.setFanBei(1);
		open(false, info);
		GamePlayer a = enter(1, "100"), b = enter(2, "100"), c = enter(3, "100");
		start(a, b, c);
		GamePlayer first = turn(a, GameCmdType.JIAO_DIZHU);
		// At 4.8 s no action has been taken; by 5.1 s a pass has been made for the first caller.
		run(4800);
		assertEquals(0, operations(a, GameCmdType.JIAO_DIZHU));
		run(300);
		GameMsgProto.OperationMsg pass = operation(a, GameCmdType.JIAO_DIZHU);
		assertEquals(first.getPlayerID(), pass.getUserId());
		assertFalse(pass.getIsJiaodizhu());

		// The next calling turn goes to another player, who calls and becomes landlord once the
		// grab times out.
		GamePlayer landlord = turn(a, GameCmdType.JIAO_DIZHU);
		send(landlord, CALL);
		turn(a, GameCmdType.QIANG_DIZHU);
		run(5100);
		assertFalse(operation(a, GameCmdType.QIANG_DIZHU).getIsQiangdizhu());

		runTo(GameState.JIA_BEI);
		run(100);
		assertEquals(landlord.getPlayerID(), last(a, GameCmdType.JIA_BEI).getDizhu());
		// Within 6 s every player's doubling choice has been made by default.
		run(6000);
		assertEquals(3, operations(a, GameCmdType.JIA_BEI));
		assertEquals(JiaBeiOperate.Bu_Jia_Bei, seat(landlord).getJiaBei());

		runTo(GameState.PLAY_CARD);
		assertSame(landlord, turn(a, GameCmdType.TURN));
		// At 19.8 s there is no play; by 20.1 s one has been made for the landlord, who is then
		// hosted.
		run(19800);
		assertEquals(0, operations(a, GameCmdType.CHU_PAI));
		run(300);
		assertEquals(landlord.getPlayerID(), operation(a, GameCmdType.CHU_PAI).getUserId());
		assertTrue(seat(landlord).isHosted());
		assertTrue(last(landlord, GameCmdType.HOSTED).getCardInfo(0).getIsHosted());
	}

	@Test
	void classicPlayTurnWaitsUnlessAutoFight() {
		// Options 0 and 0x400000 are tried in turn, each with a fresh room.
		for (int advancedOption : new int[] {0, 0x400000}) {
			RoomInfo info = roomInfo(29, GameMode.CARD.getValue());
			info.setAdvancedOption(advancedOption);
			open(true, info);
			GamePlayer a = enter(1, "100"), b = enter(2, "100"), c = enter(3, "100");
			start(a, b, c);
			GamePlayer landlord = turn(a, GameCmdType.JIAO_DIZHU);
			send(landlord, "game_cmd: JIAO_DIZHU operation { is_jiaodizhu: true jiao_di_zhu_score: 3 }");
			runTo(GameState.PLAY_CARD);
			assertSame(landlord, turn(a, GameCmdType.TURN));
			run(20300);
			// Without the option the turn just waits; with it, one play is made within 20.3 s.
			assertEquals(advancedOption == 0 ? 0 : 1, operations(a, GameCmdType.CHU_PAI));
		}
	}
}
