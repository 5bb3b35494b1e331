/*
 * Runs a card room with three robots and a watching human until the round stops. From the
 * watcher's messages it then checks that the landlord had called or grabbed and that GAME_OVER
 * arrived. It also checks that exactly one hand is empty.
 */
package com.game.room;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.game.object.GamePlayer;
import com.game.object.RobotPlayer;
import com.game.type.GameMode;
import com.game.type.GameState;
import com.solnovik.pb.GameMsgProto;
import com.solnovik.pb.GameMsgProto.GameCmdType;
import com.solnovik.player.SolnovikPlayer;

import java.util.List;

import org.junit.jupiter.api.Test;

/** 机器人按手牌叫抢地主，按机器人策略出牌 */
class RobotTest extends TableTest {

	@Test
	void robotsPlayARoundToItsEnd() {
		open(true, roomInfo(16, GameMode.CARD.getValue()));
		GamePlayer watcher = enter(4, "100");
		RobotPlayer[] robots = {new RobotPlayer(900001), new RobotPlayer(900002), new RobotPlayer(900003)};
		for (RobotPlayer robot : robots) {
			// Robots are added straight to the room; start then seats and readies them.
			room.addPlayer(robot, -1, false);
		}
		start(robots);
		runTo(GameState.Stopped); // 没人叫地主时重新发牌

		// received returns a new list on each call, so adding the grab messages leaves the
		// watcher's packets unchanged.
		List<GameMsgProto.GameMsgSC> bids = received(watcher, GameCmdType.JIAO_DIZHU);
		bids.addAll(received(watcher, GameCmdType.QIANG_DIZHU));
		int landlord = game().getDiZhu().getUserId();
		assertTrue(bids.stream().map(GameMsgProto.GameMsgSC::getOperation)
				.anyMatch(bid -> bid.getUserId() == landlord && (bid.getIsJiaodizhu() || bid.getIsQiangdizhu())));
		assertNotNull(last(watcher, GameCmdType.GAME_OVER));
		int emptyHands = 0;
		for (SolnovikPlayer player : game().getPlayerList()) {
			emptyHands += player.getCurrentCards().isEmpty() ? 1 : 0;
		}
		// Only the winner has played out, leaving one empty hand.
		assertEquals(1, emptyHands);
	}
}
