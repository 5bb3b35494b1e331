/*
 * Tests the card rules of a three-player card game: which play types a set of card numbers forms,
 * which play beats which, when a robot calls, what a hosted or robot player answers to the last
 * play, how a hand is split into groups, and that a play the hand does not hold is rejected. Plays
 * are built with cards (checked against their type first) or is, and hands with hand, so every
 * test starts from inputs already in the shape the managers expect.
 */
package com.solnovik.cardtype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solnovik.info.CardInfo;
import com.solnovik.info.ChuPaiInfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** 牌 n 的值为 n % 13 (A 为 14，2 为 15)，53、54 为小王、大王 */
class CardRulesTest {

	/**
	 * Asserts the play really is of the given type before returning it, so a comparison or answer
	 * test never runs on a wrongly built play; the failure message names the type and the card
	 * numbers.
	 */
	private static ChuPaiInfo cards(CardType type, Integer... cards) {
		ChuPaiInfo info = new ChuPaiInfo(Arrays.asList(cards));
		assertTrue(CheckCardTypeMgr.checkIsOneCardType(type.getValue(), info), type + " " + Arrays.toString(cards));
		return info;
	}

	/**
	 * Same check without asserting, for the cases that must be rejected.
	 */
	private static boolean is(CardType type, Integer... cards) {
		return CheckCardTypeMgr.checkIsOneCardType(type.getValue(), new ChuPaiInfo(Arrays.asList(cards)));
	}

	@Test
	void cardTypesAreRecognised() {
		cards(CardType.DAN, 3);
		cards(CardType.DUI, 3, 16);
		// 3, 16 and 29 all give 3 modulo 13, so they are three 3s; the plane and bomb cases below
		// build triples and fours the same way.
		cards(CardType.SAN_BUDAI, 3, 16, 29);
		cards(CardType.SAN_DAIYI, 3, 16, 29, 4);
		cards(CardType.SAN_DAIER, 3, 16, 29, 4, 17);
		cards(CardType.SHUN_ZI, 3, 4, 5, 6, 7);
		cards(CardType.LIAN_DUI, 3, 16, 4, 17, 5, 18);
		cards(CardType.FEI_JI, 3, 16, 29, 4, 17, 30);
		cards(CardType.FEIJI_DAIDAN, 3, 16, 29, 4, 17, 30, 8, 9);
		cards(CardType.FEIJI_DAIDUI, 3, 16, 29, 4, 17, 30, 8, 21, 9, 22);
		cards(CardType.SI_DAIER, 3, 16, 29, 42, 8, 9);
		cards(CardType.SI_DAIDUI, 3, 16, 29, 42, 8, 21, 9, 22);
		cards(CardType.ZHA_DAN, 3, 16, 29, 42);
		cards(CardType.HUO_JIAN, 53, 54);

		assertFalse(is(CardType.DAN, 3, 4));
		assertFalse(is(CardType.DUI, 3, 4));
		assertFalse(is(CardType.SAN_DAIER, 3, 16, 29, 4, 5)); // 带的不是对子
		assertFalse(is(CardType.SHUN_ZI, 3, 4, 5, 6, 8));
		assertFalse(is(CardType.SHUN_ZI, 11, 12, 13, 1, 2)); // 顺子不含 2
		assertFalse(is(CardType.LIAN_DUI, 3, 16, 4, 17));
		assertFalse(is(CardType.ZHA_DAN, 3, 16, 29, 4));
		// 52 is not a joker, so only 53 and 54 together form the rocket.
		assertFalse(is(CardType.HUO_JIAN, 52, 53));
	}

	@Test
	void aPlayBeatsOnlyTheSameTypeUnlessItIsABombOrTheRocket() {
		assertTrue(cards(CardType.DAN, 4).compareTo(cards(CardType.DAN, 3)) > 0);
		assertTrue(cards(CardType.DAN, 2).compareTo(cards(CardType.DAN, 1)) > 0); // 2 大于 A
		assertTrue(cards(CardType.DAN, 53).compareTo(cards(CardType.DAN, 2)) > 0);
		// 3 and 16 are both 3s; a tie is not a win.
		assertTrue(cards(CardType.DAN, 3).compareTo(cards(CardType.DAN, 16)) <= 0);
		// Plays of different types do not beat each other, so the result is negative here.
		assertTrue(cards(CardType.DUI, 4, 17).compareTo(cards(CardType.DAN, 3)) < 0);
		// A six-card straight does not beat a five-card one, even with higher cards.
		assertTrue(cards(CardType.SHUN_ZI, 4, 5, 6, 7, 8, 9).compareTo(cards(CardType.SHUN_ZI, 3, 4, 5, 6, 7)) < 0);
		assertTrue(cards(CardType.ZHA_DAN, 3, 16, 29, 42).compareTo(cards(CardType.DUI, 2, 15)) > 0);
		// Bombs compare by rank: four 4s beat four 3s.
		assertTrue(cards(CardType.ZHA_DAN, 4, 17, 30, 43).compareTo(cards(CardType.ZHA_DAN, 3, 16, 29, 42)) > 0);
		// 2, 15, 28 and 41 are the four 2s, the highest bomb, and the rocket still beats it; the
		// next line checks the reverse.
		assertTrue(cards(CardType.HUO_JIAN, 53, 54).compareTo(cards(CardType.ZHA_DAN, 2, 15, 28, 41)) > 0);
		assertTrue(cards(CardType.ZHA_DAN, 2, 15, 28, 41).compareTo(cards(CardType.HUO_JIAN, 53, 54)) < 0);
	}

	/**
	 * The list is a LinkedList so the hand can change in play; tidyCard(true) runs before the hand
	 * is returned, so each test gets a hand processed the same way.
	 */
	private static CardInfo hand(Integer... cards) {
		CardInfo info = new CardInfo();
		info.setCurrentCards(new LinkedList<>(Arrays.asList(cards)));
		info.tidyCard(true);
		return info;
	}

	@Test
	void robotsCallOnlyWithStrongCards() {
		assertTrue(PlayCardMgr.isJiaoOrQiang(hand(53, 54, 2, 15, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 16, 17)));
		// No joker and no 2 here: 16 to 21 repeat the values 3 to 8.
		assertFalse(PlayCardMgr.isJiaoOrQiang(hand(3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 16, 17, 18, 19, 20, 21)));
	}

	@Test
	void hostedPlayBeatsTheLastPlayOrPasses() {
		ChuPaiInfo five = cards(CardType.DAN, 5);
		ChuPaiInfo answer = PlayCardMgr.getPassivePlayCards(five, hand(3, 7, 22));
		assertEquals(CardType.DAN.getValue(), answer.getCardType());
		assertTrue(answer.compareTo(five) > 0);
		// The answer must beat a 5, so it is the 7 or 22 (a 9), never the 3.
		assertTrue(Arrays.asList(7, 22).containsAll(answer.getChuPaiList()));
		// No card in this hand beats a 2, so null means the player passes.
		assertNull(PlayCardMgr.getPassivePlayCards(cards(CardType.DAN, 2), hand(3, 7, 22)));

		ChuPaiInfo pair = PlayCardMgr.getPassivePlayCards(cards(CardType.DUI, 4, 17), hand(3, 5, 18, 31));
		assertEquals(CardType.DUI.getValue(), pair.getCardType()); // 拆三条
		assertTrue(Arrays.asList(5, 18, 31).containsAll(pair.getChuPaiList()));

		ChuPaiInfo plane = cards(CardType.FEIJI_DAIDAN, 3, 16, 29, 4, 17, 30, 8, 9);
		ChuPaiInfo planeAnswer = PlayCardMgr.getPassivePlayCards(plane, hand(5, 18, 31, 6, 19, 32, 10, 11));
		assertTrue(planeAnswer.compareTo(plane) > 0);

		ChuPaiInfo bigBomb = cards(CardType.ZHA_DAN, 5, 18, 31, 44);
		// Four 3s lose to four 5s, so the hand passes; adding a single 7 does not change that.
		assertNull(PlayCardMgr.getPassivePlayCards(bigBomb, hand(3, 16, 29, 42)));
		assertNull(PlayCardMgr.getPassivePlayCards(bigBomb, hand(3, 16, 29, 42, 7)));
	}

	@Test
	void robotFollowsASingleWithTheSmallestCardThatBeatsIt() {
		ChuPaiInfo answer = PlayCardMgr.getRobotPassivePlayCards(cards(CardType.DAN, 5), hand(7, 9, 12), false, false);
		// Of 7, 9 and 12 only the smallest that beats the 5 is played.
		assertEquals(Arrays.asList(7), answer.getChuPaiList());
	}

	@Test
	void theHandIsSplitWithEveryCardOnce() {
		CardInfo lianDui = hand(3, 16, 4, 17, 5, 18, 6, 19, 9, 22, 10, 23, 11, 24, 13, 26);
		CardInfo shunZi = hand(3, 4, 5, 6, 7, 8, 13);
		for (CardInfo info : Arrays.asList(lianDui, shunZi)) {
			int count = 0;
			for (List<List<Integer>> lists : info.getChuPaiStrategy().values()) {
				for (List<Integer> list : lists) {
					count += list.size();
				}
			}
			// The group sizes must add up to the hand size; a dropped or doubled card changes the
			// sum, and the message shows the groups.
			assertEquals(info.getCardCount(), count, info.getChuPaiStrategy().toString());
		}
	}

	@Test
	void aPlayNotHeldLeavesTheHandAsItWas() {
		CardInfo info = hand(3, 4, 5);
		// The hand holds only one 3, so the pair 3 and 16 cannot be played; the hand must keep its
		// cards in their order.
		assertFalse(info.playCard(new ChuPaiInfo(Arrays.asList(3, 16)), false));
		assertEquals(Arrays.asList(3, 4, 5), info.getCurrentCards());
	}
}
