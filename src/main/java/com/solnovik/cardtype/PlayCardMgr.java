/*
 * Chooses which cards a player or robot plays in a card game whose plays are typed by CardType. It
 * works on card values and then maps those values back to actual held cards through getCardList.
 * Follow-up plays take the previous ChuPaiInfo and look for a same-type play with a higher
 * maxCount, falling back to bombs or the 53+54 HUO_JIAN pair; leading plays pick a group by a
 * fixed priority. analyzeCard splits the hand into type-keyed groups stored as the CardInfo's
 * chuPaiStrategy, which every robot method reads, so it must run on the current hand first.
 * isJiaoOrQiang scores a hand for bidding, and one static random source is the only shared state.
 */
package com.solnovik.cardtype;

import com.bdsk.util.ThreadSafeRandom;
import com.solnovik.info.CardInfo;
import com.solnovik.info.ChuPaiInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayCardMgr {
	private static final Logger LOGGER = LoggerFactory.getLogger(PlayCardMgr.class.getName());	
	/**
	 * Shared by all callers; read only in getRobotPassivePlayCards, where it decides whether a
	 * forced robot follow-up spends the HUO_JIAN pair.
	 */
	private static ThreadSafeRandom random = new ThreadSafeRandom();
	/**
	 * 通过对比上手牌的类型，出比上手牌大的牌
	 * 
	 * @param lastInfo
	 *            上家出牌信息
	 * @param cardInfo
	 *            手牌信息
	 * @return 出牌信息
	 */
	public static ChuPaiInfo getPassivePlayCards(ChuPaiInfo lastInfo,
			CardInfo cardInfo) {
		ChuPaiInfo info = null;

		// Returns null at once because no play in this class is tried against a HUO_JIAN.
		if (lastInfo.getCardType() == CardType.HUO_JIAN.getValue()) {
			return null;//上家火箭
		}
		ChuPaiInfo best = null;//目前最大的牌：炸弹或火箭
		// Takes the first four-count value as a ZHA_DAN regardless of lastInfo, and HUO_JIAN only
		// if the hand holds no four-count value at all.
		best = getZhaDan(cardInfo);
		if (best == null) {
			best = getHuoJian(cardInfo);
		}
		// Drops the candidate when compareTo ranks it no higher than the previous play, so best is
		// non-null below only if it really beats lastInfo.
		if ( best != null && best.compareTo(lastInfo) <= 0 ) {
			best = null;// 炸弹压不过上家
		}
		if ( best != null ) {
			// If the bomb or HUO_JIAN is every card left, playing it empties the hand, so it is
			// returned before any same-type search.
			if ( best.getCount() == cardInfo.getCurrentCards().size() ) {
				return best;
			}
		}
		// Each helper looks only for a play of the previous play's own type that beats its
		// maxCount; types not listed leave info null.
		switch (CardType.parse(lastInfo.getCardType())) {
			case DAN:
				info = getDan(lastInfo, cardInfo);
				break;
			case DUI:
				info = getDui(lastInfo, cardInfo);
				break;
			case LIAN_DUI:
				info = getLianDui(lastInfo, cardInfo);
				break;
			case SAN_BUDAI:
			case SAN_DAIYI:
			case SAN_DAIER:
				info = getSanDaiX(lastInfo, cardInfo);
				break;
			case FEI_JI:
				info = getFeiJi(lastInfo, cardInfo);
				break;
			case FEIJI_DAIDAN:
				info = getFeiJiDaiDan(lastInfo, cardInfo);
				break;
			case FEIJI_DAIDUI:
				info = getFeiJiDaiDui(lastInfo, cardInfo);
				break;
			case SHUN_ZI:
				info = getShunZi(lastInfo, cardInfo);
				break;
			case SI_DAIER:
				info = getSiDaiEr(lastInfo, cardInfo);
				break;
			case SI_DAIDUI:
				info = getSiDaiDui(lastInfo, cardInfo);
				break;
			// After trying a higher ZHA_DAN and then HUO_JIAN, control runs on into default, which
			// only ends the switch.
			case ZHA_DAN:
				info = getZhaDan(lastInfo, cardInfo);
			if ( info == null ) {
				info = getHuoJian(cardInfo);
			}
			default:
			break;
		}
		if ( info != null ) {
			return info;
		} else {
			// With no same-type answer the bomb or HUO_JIAN found above is used; only when there
			// is none does getPassiveMustCard try again for DAN and DUI.
			info = best;
			if ( info == null ) {
				info = getPassiveMustCard(lastInfo, cardInfo);
			}
		}
		return info;
	}

	// 获取被动出牌的必要牌
	private static ChuPaiInfo getPassiveMustCard(ChuPaiInfo lastInfo,
			CardInfo cardInfo) {
		// Unlike getDan and getDui, which read only values held exactly once or twice, this scans
		// every held value, so it can break a pair, triple or bomb; types other than DAN and DUI
		// return null.
		ChuPaiInfo info = null;
		switch (CardType.parse(lastInfo.getCardType())) {
			case DAN:
				// There is no break, so each later qualifying value replaces info; over the sorted
				// array the result is the highest value above maxCount, e.g. values 3,8,8,12 after
				// a 7 yield 12.
				for (int card : cardInfo.getCardsValueAry()) {
					if (card > lastInfo.getMaxCount()) {
						List<Integer> tempList = new ArrayList<Integer>();
						tempList.add(card);
						info = getChuPaiInfo(card, CardType.DAN.getValue(),
								tempList, cardInfo.getCurrentCards());
					}
				}
				break;
			case DUI:
				// Collects values above maxCount until two equal ones sit side by side in the
				// sorted array; a differing value empties the list without being added, and only a
				// list of exactly two becomes a DUI.
				List<Integer> tempList = new ArrayList<Integer>();
				for (int card : cardInfo.getCardsValueAry()) {
					if (card > lastInfo.getMaxCount()) {
						if (tempList.size() == 0) {
							tempList.add(card);
						} else {
							if (tempList.get(tempList.size() - 1) == card) {
								tempList.add(card);
								break;
							} else {
								tempList.clear();
							}
						}
					}
				}
				if (tempList.size() == 2) {
					info = getChuPaiInfo(tempList.get(0),
							CardType.DUI.getValue(), tempList,
							cardInfo.getCurrentCards());
				}
				break;
			default:
				break;
		}
		return info;
	}

	/**
	 * 主动出牌：从最小的非炸弹牌开始，单张时优先尝试组成顺子，否则出对子或三张；
	 * 全部是炸弹时出炸弹
	 * 
	 * @param cardInfo
	 * @return
	 */
	public static ChuPaiInfo getActivePlayCards(CardInfo cardInfo) {
		// Walks the sorted values from the lowest and acts only on the first value not held four
		// times: a single starts a straight via getShunZi, a pair or a triple is played whole.
		// Later values are never looked at.
		ChuPaiInfo info = null;
		int[] cardValueAry = cardInfo.getCardsValueAry();// 有序数组
		Map<Integer, List<Integer>> countAndIndexMap = cardInfo
				.getCountAndIndexMap();// 张数 -> 牌值列表
		List<Integer> oneCountList = countAndIndexMap.get(1);
		List<Integer> twoCountList = countAndIndexMap.get(2);
		List<Integer> threeCountList = countAndIndexMap.get(3);
		List<Integer> fourCountList = countAndIndexMap.get(4);

		List<Integer> tempList = new ArrayList<Integer>();
		// 单张 -》对子
		for (int i = 0; i < cardValueAry.length; i++) {
			// Values held four times are skipped, so a bomb is not split or led while any other
			// value remains.
			if (fourCountList != null && fourCountList.contains(cardValueAry[i])) {
				continue;
			} else {
				if (oneCountList != null
						&& oneCountList.contains(cardValueAry[i])) {
					// Counts array positions, not distinct values, so repeats ahead still count;
					// getShunZi returns just the start value when no run of five exists, so the
					// single is still played.
					if (cardValueAry.length - i >= 5) {
						tempList.addAll(getShunZi(cardValueAry, i));
					} else {
						tempList.add(cardValueAry[i]);
					}
					break;
				} else {
					if (twoCountList != null
							&& twoCountList.contains(cardValueAry[i])) {
						tempList.addAll(getNumberOfValueList(cardValueAry[i],
								2));
						break;
					} else {
						if (threeCountList != null
								&& threeCountList.contains(cardValueAry[i])) {
							tempList.addAll(getNumberOfValueList(
									cardValueAry[i], 3));
							break;
						}
					}
				}
			}
		}
		// 全部是炸弹
		if (tempList.size() == 0 && fourCountList != null) {
			tempList.addAll(getNumberOfValueList(fourCountList.get(0), 4));
		}
		// Turns values into actual held cards; a null or empty result means a value had no
		// matching card, and the lowest single is played through getMustChuPai instead, which
		// needs a non-empty hand.
		List<Integer> chuPaiList = getCardList(tempList,
				cardInfo.getCurrentCards());
		if (chuPaiList == null || chuPaiList.size() == 0) {
			LOGGER.error("Auto play card chupai list is null,temp list :" + tempList.toString()+",current cards list: "+cardInfo.getCurrentCards().toString());
			return getMustChuPai(cardInfo);
		}
		info = new ChuPaiInfo(chuPaiList);
		// 判断当前的牌属于哪个类型的牌
		switch (info.getCount()) {
		case 1:
			info.setCardType(CardType.DAN.getValue());
			break;
		case 2:
			info.setCardType(CardType.DUI.getValue());
			break;
		case 3:
			info.setCardType(CardType.SAN_BUDAI.getValue());
			break;
		case 4:
			info.setCardType(CardType.ZHA_DAN.getValue());
			break;
		default:
			info.setCardType(CardType.SHUN_ZI.getValue());
			break;
		}
		// maxCount is the first entry of getChuPaiValueAry(), the value later comparisons against
		// this play use.
		info.setMaxCount(info.getChuPaiValueAry()[0]);
		return info;
	}

	// 获取必须要出的牌
	private static ChuPaiInfo getMustChuPai(CardInfo info) {
		// Fallback that plays the first, lowest, value of the sorted hand as a DAN; logged at
		// error level because reaching it means the normal choice failed. The hand must hold at
		// least one card or index 0 fails.
		List<Integer> chuPaiList = new ArrayList<Integer>();
		chuPaiList.add(info.getCardsValueAry()[0]);
		LOGGER.error("触发必须出单张的方法：card List:"+info.getCurrentCards()+"，chupaistrategy："+info.getChuPaiStrategy());
		return getChuPaiInfo(chuPaiList.get(0), CardType.DAN.getValue(),
				chuPaiList, info.getCurrentCards());
	}

	// 获取必须要出的牌
	public static ChuPaiInfo getMaxChuPai(CardInfo info) {
		// Same as getMustChuPai but takes the last, highest, value of the sorted array.
		List<Integer> chuPaiList = new ArrayList<Integer>();
		chuPaiList.add(info.getCardsValueAry()[info.getCardsValueAry().length - 1]);
		LOGGER.error("触发必须出单张的方法：card List:"+info.getCurrentCards()+"，chupaistrategy："+info.getChuPaiStrategy());
		return getChuPaiInfo(chuPaiList.get(0), CardType.DAN.getValue(),
				chuPaiList, info.getCurrentCards());
	}
	//叫分or抢地主
	public static boolean isJiaoOrQiang(CardInfo cardInfo) {
		// Scores the hand and answers true for a score above 7: each four-count value except 15
		// adds 6, and the six highest positions add 2 per 15, 3 for 53, 4 for 54, plus 1 when 53
		// and 54 are both there.
		int score=0;
		int[] cardValueAry = cardInfo.getCardsValueAry();// 有序数组
		Map<Integer, List<Integer>> countAndIndexMap = cardInfo
				.getCountAndIndexMap();// 张数 -> 牌值列表
		List<Integer> fourCountList = countAndIndexMap.get(4);
		// 分数大于7则叫/抢
		if(fourCountList!=null)
		{
			// A four-count of 15 is left out of the bomb bonus, though its cards among the top six
			// still add 2 each.
			int BOMB=fourCountList.size();
			if(fourCountList.contains(15))
				BOMB--;
			score+=(BOMB*6);
		}
		boolean flag1=false,flag2=false;
		// Reads only the six highest positions, so the hand must hold at least six cards or the
		// start index is negative.
		for(int i=cardValueAry.length-6;i<cardValueAry.length;i++){
			if(cardValueAry[i]==15) score+=2;
			if(cardValueAry[i]==53) {
				score+=3;
				flag1=true;
			}
			if(cardValueAry[i]==54) {
				score+=4;
				flag2=true;
			}
				
		}
		if(flag1==true&&flag2==true) score+=1;
		// Example: one bomb (6) plus one 15 near the top (2) scores 8 and returns true; 53 and 54
		// alone score 3+4+1 = 8, also true; one bomb alone scores 6 and returns false.
		if(score>7) return true;
		else return false;
	}
	/**
	 * 分析所有手牌，按照类型归类,拆牌
	 * 
	 * @param cardInfo
	 */
	public static boolean analyzeCard(CardInfo cardInfo) {
		// Splits the whole hand in a fixed order: HUO_JIAN, bombs, airplanes, long pair runs,
		// straights, triples, short pair runs, pairs, then every leftover single in one DAN list.
		// Each group's values leave a working copy, so no value is used twice. Every early return
		// stores the map with setChuPaiStrategy and returns true; a checked removal that fails
		// returns false and stores nothing.
		Map<Integer, List<List<Integer>>> middle_result = new TreeMap<Integer, List<List<Integer>>>(new Comparator<Integer>() {// 一定要保持有序
				@Override
				public int compare(Integer obj1, Integer obj2) {
					// Reverses the natural order so iteration runs from the highest type value
					// down; getRobotMinPlayCard walks keySet in this order.
					return (obj2- obj1);
				}
		});//降序排列
		Map<Integer, List<Integer>> countAndIndexMap = cardInfo
				.getCountAndIndexMap();
		// Working copy of the sorted values; every step removes from it, and the early returns
		// fire once it is empty.
		List<Integer> all_card_valueList = new ArrayList<Integer>();

		for (int cardValue : cardInfo.getCardsValueAry()) {
			all_card_valueList.add(cardValue);
		}
		
		// 1.火箭
		if (all_card_valueList.contains(53) && all_card_valueList.contains(54)) {
			List<List<Integer>> list = new ArrayList<List<Integer>>();
			List<Integer> cardValueList = new ArrayList<Integer>();
			cardValueList.add(53);
			cardValueList.add(54);
			// removeCardValueList deletes one occurrence per value, so 53 and 54 each leave the
			// copy once.
			if (!removeCardValueList(cardValueList, all_card_valueList)) {
				return false;
			}
			list.add(cardValueList);
			middle_result.put(CardType.HUO_JIAN.getValue(), list);
		}
		// 2.炸弹
		List<Integer> fourList = countAndIndexMap.get(4);
		if (fourList != null && fourList.size() > 0) {
			List<List<Integer>> list = new ArrayList<List<Integer>>();
			for (Integer card : fourList) {
				// Bombs come from the original count map, so each value held four times becomes
				// one [v,v,v,v] group.
				List<Integer> cardValueList = getNumberOfValueList(card, 4);
				list.add(cardValueList);
				if (!removeCardValueList(cardValueList, all_card_valueList)) {
					return false;
				}
			}
			middle_result.put(CardType.ZHA_DAN.getValue(), list);

		}
		if (all_card_valueList.size() <= 0) {
			cardInfo.setChuPaiStrategy(middle_result);
			return true;
		}
		// 3.飞机
		List<Integer> threeList = countAndIndexMap.get(3);
		// Joins values held three times that are consecutive and below 15 into runs; a run is kept
		// only at six values or more, i.e. two triples or more, and its values are removed from
		// the copy.
		if (threeList != null && threeList.size() > 0) {
			List<List<Integer>> list = null;
			List<Integer> tempList = new ArrayList<Integer>();
			for (int i = 0; i < threeList.size(); i++) {
				if (tempList.size() > 0) {
					// Example: threeList 3,5,6: 3 starts a run, 5 breaks it and restarts it, 6
					// extends it, and the last-index check stores [5,5,5,6,6,6], leaving 3 for the
					// triple step.
					if ((tempList.get(tempList.size() - 1) + 1 == threeList
							.get(i)) && (threeList.get(i) < 15)) {
						tempList.addAll(getNumberOfValueList(threeList.get(i),
								3));
					} else {
						if (tempList.size() >= 6) {
							List<Integer> addList = new ArrayList<Integer>();
							addList.addAll(tempList);
							list = new ArrayList<List<Integer>>();
							list.add(addList);
							if (!removeCardValueList(tempList,
									all_card_valueList)) {
								return false;
							}
							tempList.clear();

						} else {
							tempList.clear();
							tempList = getNumberOfValueList(threeList.get(i), 3);
						}
					}
				} else {
					tempList = getNumberOfValueList(threeList.get(i), 3);
				}
				// Flushes a qualifying run that reaches the end of threeList, which the else
				// branch above never sees.
				if (i == threeList.size() - 1 && tempList.size() >= 6) {
					List<Integer> addList = new ArrayList<Integer>();
					addList.addAll(tempList);
					list = new ArrayList<List<Integer>>();
					list.add(addList);
					if (!removeCardValueList(tempList, all_card_valueList)) {
						return false;
					}
					tempList.clear();
				}
			}
			if (list != null && list.size() > 0) {
				middle_result.put(CardType.FEI_JI.getValue(), list);
			}
		}
		if (all_card_valueList.size() <= 0) {
			cardInfo.setChuPaiStrategy(middle_result);
			return true;
		}
		// 4.连对
		if (all_card_valueList.size() > 8) {
			List<List<Integer>> lianduiList = getLiandui(all_card_valueList);
			if (lianduiList != null && lianduiList.size() > 0) {
				for (List<Integer> liandui : lianduiList) {
					if (!removeCardValueList(liandui, all_card_valueList)) {
						return false;
					}
				}
				middle_result.put(CardType.LIAN_DUI.getValue(), lianduiList);

			}
		}
		// 5.顺子，顺子之间合并，相同的顺子合并为连对
		if (all_card_valueList.size() > 5) {
			List<List<Integer>> shunziList = getShunZi5(all_card_valueList);

			if (shunziList != null) {
				shunziHeBing(all_card_valueList, shunziList);
				List<List<Integer>> shunziHeLianduiList = shunziHeLiandui(shunziList);
				if (shunziHeLianduiList != null
						&& shunziHeLianduiList.size() > 0) {
					// computeIfAbsent appends to pair runs already found in step 4 rather than
					// replacing them.
					middle_result.computeIfAbsent(CardType.LIAN_DUI.getValue(),
							k -> new ArrayList<List<Integer>>()).addAll(shunziHeLianduiList);
				}
				if (shunziList != null && shunziList.size() > 0) {
					middle_result.put(CardType.SHUN_ZI.getValue(), shunziList);

				}
			}

		}
		if (all_card_valueList.size() <= 0) {
			cardInfo.setChuPaiStrategy(middle_result);
			return true;
		}
		// 6.三不带
		Map<Integer, List<Integer>> currentCountAndIndexMap = getRefreshCurrentCountAndIndexMap(all_card_valueList);
		List<Integer> threeCardCountList = currentCountAndIndexMap.get(3);
		if (threeCardCountList != null && threeCardCountList.size() > 0) {
			List<List<Integer>> sanbudaiList = new ArrayList<List<Integer>>();
			for (int card : threeCardCountList) {
				List<Integer> tempList = getNumberOfValueList(card, 3);
				if (!removeCardValueList(tempList, all_card_valueList)) {
					return false;
				}
				sanbudaiList.add(tempList);
			}
			middle_result.put(CardType.SAN_BUDAI.getValue(), sanbudaiList);
		}
		if (all_card_valueList.size() <= 0) {
			cardInfo.setChuPaiStrategy(middle_result);
			return true;
		}
		// 7. 分析连对
		if (all_card_valueList.size() > 6) {
			// Reusing the map from before the triples were removed is sound here: removing values
			// held three times does not change which values are held twice. getAllLianDuiList
			// keeps runs of three or more pairs.
			List<Integer> twoCardCountList = currentCountAndIndexMap.get(2);
			if (twoCardCountList != null && twoCardCountList.size() > 3) {
				List<List<Integer>> list = getAllLianDuiList(twoCardCountList);
				if (list != null) {
					for (List<Integer> tempList : list) {
						if (!removeCardValueList(tempList, all_card_valueList)) {
							return false;
						}
					}
					middle_result.computeIfAbsent(CardType.LIAN_DUI.getValue(),
							k -> new ArrayList<List<Integer>>()).addAll(list);
				}
			}
		}
		if (all_card_valueList.size() <= 0) {
			cardInfo.setChuPaiStrategy(middle_result);
			return true;
		}
		// 8. 把剩余牌分类(若为对子则分成2个一组,剩余牌分开4步骤是为了按顺序拆牌)
		currentCountAndIndexMap = getRefreshCurrentCountAndIndexMap(all_card_valueList);
		List<Integer> twoCardCountList = currentCountAndIndexMap.get(2);
		if (twoCardCountList != null && twoCardCountList.size() > 0) {
			List<List<Integer>> list = new ArrayList<List<Integer>>();
			for (int card : twoCardCountList) {
				List<Integer> tempList = getNumberOfValueList(card, 2);
				if (!removeCardValueList(tempList, all_card_valueList)) {
					return false;
				}
				list.add(tempList);
			}
			middle_result.put(CardType.DUI.getValue(), list);

		}
		if (all_card_valueList.size() <= 0) {
			cardInfo.setChuPaiStrategy(middle_result);
			return true;
		}
		// Every remaining value, each held once by now, goes into a single list stored as the only
		// DAN entry; other methods rely on this by reading the DAN entry as danList.get(0).
		List<List<Integer>> list = new ArrayList<List<Integer>>();
		List<Integer> tempList = new ArrayList<Integer>();
		for (int card : all_card_valueList) {
			tempList.add(card);
		}
		if (!removeCardValueList(tempList, all_card_valueList)) {
			return false;
		}
		list.add(tempList);
		if (all_card_valueList.size() != 0) {
			LOGGER.error("牌型拆不完啦!Init card value list:"+cardInfo.getCardsValueAry()+"less card value list:"+all_card_valueList);
			return false;
		} else {
			middle_result.put(CardType.DAN.getValue(), list);
		}
		cardInfo.setChuPaiStrategy(middle_result);
		return true;
	}

	/**
	 * Copies the list into an array and recounts it with
	 * CheckCardTypeMgr.getCardsCountAndIndexMap, so later steps see the counts of what is left
	 * rather than of the original hand.
	 */
	private static Map<Integer, List<Integer>> getRefreshCurrentCountAndIndexMap(
			List<Integer> all_card_valueList) {
		int[] currentCardAry = new int[all_card_valueList.size()];
		for (int i = 0; i < all_card_valueList.size(); i++) {
			currentCardAry[i] = all_card_valueList.get(i);
		}
		Map<Integer, List<Integer>> currentCountAndIndexMap = CheckCardTypeMgr
				.getCardsCountAndIndexMap(currentCardAry);
		return currentCountAndIndexMap;
	}

	/*
	 * 机器人被动出牌：按上家牌型找能压的牌；非必出时只跟单张和对子；
	 * 必出且找不到时出炸弹，或按概率出火箭
	 */
	public static ChuPaiInfo getRobotPassivePlayCards(ChuPaiInfo lastInfo,
			CardInfo cardInfo, boolean isMust, boolean isFromMax) {
		// Robot follow-up that reads analyzeCard's groups for DAN, DUI, LIAN_DUI, the SAN types
		// and SHUN_ZI, and reuses the general same-type search for the rest. isMust marks a play
		// the robot may not pass; isFromMax is passed only to the DAN and DUI helpers.
		ChuPaiInfo info = null;

		if (lastInfo.getCardType() == CardType.HUO_JIAN.getValue()) {
			return null;
		}
		// 非必出时只跟单张和对子
		if (!isMust && lastInfo.getCardType() != CardType.DAN.getValue()
				&& lastInfo.getCardType() != CardType.DUI.getValue())
			return null;
		// Without isMust, only DAN and DUI reach this switch; any other type was answered with
		// null just above.
		switch (CardType.parse(lastInfo.getCardType())) {
		case DAN:
			info = getRobotPassiveDan(cardInfo, lastInfo, isMust,isFromMax);
			break;
		case DUI:
			info = getRobotPassiveDui(cardInfo, lastInfo, isMust,isFromMax);
			break;
		case LIAN_DUI:
			info = getRobotPassiveLiandui(cardInfo, lastInfo);
			break;
		case SAN_BUDAI:
		case SAN_DAIYI:
		case SAN_DAIER:
			info = getRobotPassiveSanDaiX(cardInfo, lastInfo);
			break;
		case FEI_JI:
			info = getFeiJi(lastInfo, cardInfo);
			break;
		case FEIJI_DAIDAN:
			info = getFeiJiDaiDan(lastInfo, cardInfo);
			break;
		case FEIJI_DAIDUI:
			info = getFeiJiDaiDui(lastInfo, cardInfo);
			break;
		case SHUN_ZI:
			info = getRobotPassiveShunzi(cardInfo, lastInfo);
			break;
		case SI_DAIER:
			info = getSiDaiEr(lastInfo, cardInfo);
			break;
		case SI_DAIDUI:
			info = getSiDaiDui(lastInfo, cardInfo);
			break;
		// Same as the general follow-up: a higher ZHA_DAN, else HUO_JIAN, then control runs into
		// default.
		case ZHA_DAN:
			info = getZhaDan(lastInfo, cardInfo);
			if ( info == null ) {
				info = getHuoJian(cardInfo);
			}
		default:
			break;
		}
		if (info != null) {
			return info;
		}
		// 必出时用炸弹或火箭
		if (isMust) {
			// The previous play is not a ZHA_DAN in this branch, so the first bomb is taken
			// without comparing values; after a ZHA_DAN only HUO_JIAN is left to try.
			if (lastInfo.getCardType() != CardType.ZHA_DAN.getValue())
				info = getZhaDan(cardInfo);
			if (info == null) {
				// HUO_JIAN is spent only when random.next(100) exceeds 60, so a forced robot may
				// still return null while holding it.
				boolean flag = random.next(100) > 60;
				if (flag) {
					info = getHuoJian(cardInfo);
				}
			}
		}
		return info;
	}

	/*
	 * 机器人主动出最小的牌
	 */

	public static ChuPaiInfo getRobotMinPlayCard(CardInfo cardInfo) {

		// Robot lead that plays a group holding its lowest value. Needs chuPaiStrategy from
		// analyzeCard and returns null when it is missing or empty.
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo
				.getChuPaiStrategy();
		if (chuPaiStrategy == null || chuPaiStrategy.size() == 0) {
			return null;
		}
		ChuPaiInfo info = null;
		// A hand that getOneHandCard accepts as one play is played out at once.
		info = getOneHandCard(cardInfo);
		if (info != null) {
			return info;
		}

		// When getHand() is 2 and the hand holds a bomb or HUO_JIAN group, the first bomb is led,
		// or HUO_JIAN when no four-count exists, and the method returns even if that is null.
		if ((cardInfo.getHand() == 2)
				&& (chuPaiStrategy.get(CardType.ZHA_DAN.getValue()) != null || (chuPaiStrategy
						.get(CardType.HUO_JIAN.getValue()) != null))) {
			info = getZhaDan(cardInfo);
			if (info == null && chuPaiStrategy.get(CardType.HUO_JIAN.getValue()) != null) {
				info = getHuoJian(cardInfo);
			}
			return info;
		}

		// For each value from smallest up, every type in the map's key order is checked for a
		// group holding it. The type loop does not stop on a match, so for one value the play
		// built by the last matching handled type is kept; ZHA_DAN and HUO_JIAN groups reach
		// default and leave info unchanged.
		for (Integer card : cardInfo.getCardsValueAry()) {//由小到大遍历

			for (int cardType : chuPaiStrategy.keySet()) {

				List<Integer> chuPaiList = null;
				List<List<Integer>> valueLists = chuPaiStrategy.get(cardType);//由高到低
				for (List<Integer> valueList : valueLists) {
					if (valueList.contains(card)) {
						chuPaiList = valueList;
						break;
					}
				}
				if (chuPaiList == null) {
					continue;
				}
				List<Integer> duidiTempList = null;
				List<Integer> shunziTempList = null;
				switch (CardType.parse(cardType)) {
					case DAN:
						info=getRobotDanActiveChuPai(cardInfo, chuPaiList);
					break;
					case DUI:
						info=getRobotDuiActiveChuPai(cardInfo, chuPaiList);
					break;
					case LIAN_DUI:	
						// Pair runs and straights are led whole, with their first value as
						// maxCount.
						duidiTempList = chuPaiList;
						info=getChuPaiInfo(duidiTempList.get(0), cardType, duidiTempList,	cardInfo.getCurrentCards());
					break;
					case SAN_BUDAI:
						info=getRobotSanBuDaiActiveChuPai(cardInfo, chuPaiList);
					break;
					case FEI_JI:
						info=getRobotFeiJiActiveChuPai(cardInfo, chuPaiList);
					break;
					case SHUN_ZI:
						shunziTempList = chuPaiList;
						info=getChuPaiInfo(shunziTempList.get(0), cardType, shunziTempList,	cardInfo.getCurrentCards());
					break;
				default:
					break;
				}
			}
			// Stops at the first value that produced a play; larger values are not tried.
			if (info != null) {
				break;
			}
		}
		// If no group gave a play, the first bomb is led, and failing that the lowest single
		// through getMustChuPai.
		if (info == null) {
			info = getZhaDan(cardInfo);
			if ( info == null ) {
				LOGGER.error("RobotMinPlayCard chupai list is null,current cards list: "+cardInfo.getCurrentCards().toString());
				return getMustChuPai(cardInfo);			}
		}
		return info;
	}

	/**
	 * Returns false only for exactly two values that are both above 15, such as 53 and 54; every
	 * other array, an empty one included, returns true.
	 */
	public static boolean isPlayAll(CardInfo cardInfo, int[] cardsValueAry) {

		if (cardsValueAry.length == 2) {
			if (cardsValueAry[0] > 15 && cardsValueAry[1] > 15) {
				return false;
			}
		}

		return true;
	}

	/*
	 * 主动出牌：顺子、连对、三带、飞机优先，其次对子、单张，最后炸弹和火箭
	 */
	public static ChuPaiInfo getRobotMaxPlayCard(CardInfo cardInfo) {
		
		// Robot lead that returns the first group found in a fixed priority: SHUN_ZI, LIAN_DUI,
		// SAN_BUDAI with a kicker, FEI_JI with wings, then the highest pair, the highest single, a
		// bomb and HUO_JIAN. Each type's first stored group is used except for DUI and DAN.
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo
				.getChuPaiStrategy();
		if (chuPaiStrategy == null || chuPaiStrategy.size() == 0) {
			return null;
		}
		ChuPaiInfo info = null;
		info = getOneHandCard(cardInfo);
		if (info != null) {
			return info;
		}
		// 拉炸弹优先王炸最后
		if (cardInfo.getHand() == 2) {
			if (chuPaiStrategy.get(CardType.ZHA_DAN.getValue()) != null
					&& chuPaiStrategy.get(CardType.HUO_JIAN.getValue()) != null) {
				info = getZhaDan(cardInfo);
				if (info == null && chuPaiStrategy.get(CardType.HUO_JIAN.getValue()) != null) {
					info = getHuoJian(cardInfo);
				}
				return info;
			}

		}

		List<Integer> tempList = null;
		
		List<List<Integer>> shunziList = chuPaiStrategy.get(CardType.SHUN_ZI
				.getValue());
		if (shunziList != null && shunziList.size() > 0) {
			tempList = shunziList.get(0);
			return getChuPaiInfo(tempList.get(0),
					CardType.SHUN_ZI.getValue(), tempList,
					cardInfo.getCurrentCards());
		}
		List<List<Integer>> lianduiList = chuPaiStrategy.get(CardType.LIAN_DUI
				.getValue());
		if (lianduiList != null && lianduiList.size() > 0) {
			tempList = lianduiList.get(0);
			return getChuPaiInfo(tempList.get(0),
					CardType.LIAN_DUI.getValue(), tempList,
					cardInfo.getCurrentCards());
		}

		List<List<Integer>> sanbudaiList = chuPaiStrategy
				.get(CardType.SAN_BUDAI.getValue());
		if (sanbudaiList != null && sanbudaiList.size() > 0) {
			tempList = sanbudaiList.get(0);
			return getRobotSanBuDaiActiveChuPai(cardInfo, tempList);
		}
		List<List<Integer>> feijiList = chuPaiStrategy.get(CardType.FEI_JI
				.getValue());

		if (feijiList != null && feijiList.size() > 0) {
			tempList = feijiList.get(0);
			return getRobotFeiJiActiveChuPai(cardInfo, tempList);
		}
		//主动大牌
		List<List<Integer>> duiList = chuPaiStrategy.get(CardType.DUI
				.getValue());
		if (duiList != null && duiList.size() > 0) {
			// The last stored pair group is taken here, whereas the other types use their first
			// group.
			tempList = duiList.get(duiList.size() - 1);
			return info = getChuPaiInfo(tempList.get(0),
					CardType.DUI.getValue(), tempList,
					cardInfo.getCurrentCards());
		}

		List<List<Integer>> danList = chuPaiStrategy
				.get(CardType.DAN.getValue());
		if (danList != null && danList.size() > 0) {
			// The DAN entry is one list of all singles, built from the sorted working copy, so its
			// last value is the highest single.
			tempList = danList.get(0);
			List<Integer> chuPaiList = new ArrayList<Integer>();
			chuPaiList.add(tempList.get(tempList.size() - 1));
			return info = getChuPaiInfo(chuPaiList.get(0),
					CardType.DAN.getValue(), chuPaiList,
					cardInfo.getCurrentCards());
		}

		List<List<Integer>> zhaDanList = chuPaiStrategy
				.get(CardType.ZHA_DAN.getValue());
		if (zhaDanList != null && zhaDanList.size() > 0) {
			tempList = zhaDanList.get(0);
			return info = getChuPaiInfo(tempList.get(0),
					CardType.ZHA_DAN.getValue(), tempList,
					cardInfo.getCurrentCards());
		}

		List<List<Integer>> huojianList = chuPaiStrategy
				.get(CardType.HUO_JIAN.getValue());
		if (huojianList != null && huojianList.size() > 0) {
			tempList = huojianList.get(0);
			return info = getChuPaiInfo(tempList.get(0),
					CardType.HUO_JIAN.getValue(), tempList,
					cardInfo.getCurrentCards());
		}
		// Reached only when the map holds no group of these types, leaving the lowest-single
		// fallback.
		LOGGER.error("RobotMaxPlayCard chupai list is null,current cards list: "+cardInfo.getCurrentCards().toString());
		return getMustChuPai(cardInfo);
	}

	/*
	 * 主动出大牌：顺子、连对、三带、飞机优先，其次四带，再次对子、单张，最后炸弹和火箭
	 */
	public static ChuPaiInfo getRobotDaPaiPlayCard(CardInfo cardInfo) {
		
		// Same priority as getRobotMaxPlayCard except that a bomb group, when present, is played
		// before pairs and singles through getRobotSidaiActiveChuPai, which may attach two singles
		// or two pairs to it.
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo
				.getChuPaiStrategy();
		if (chuPaiStrategy == null || chuPaiStrategy.size() == 0) {
			return null;
		}
		ChuPaiInfo info = null;
		info = getOneHandCard(cardInfo);
		if (info != null) {
			return info;
		}
		// 拉炸弹优先王炸最后
		if (cardInfo.getHand() == 2) {
			if (chuPaiStrategy.get(CardType.ZHA_DAN.getValue()) != null
					&& chuPaiStrategy.get(CardType.HUO_JIAN.getValue()) != null) {
				info = getZhaDan(cardInfo);
				if (info == null && chuPaiStrategy.get(CardType.HUO_JIAN.getValue()) != null) {
					info = getHuoJian(cardInfo);
				}
				return info;
			}

		}

		List<Integer> tempList = null;
		List<List<Integer>> shunziList = chuPaiStrategy.get(CardType.SHUN_ZI
				.getValue());
		if (shunziList != null && shunziList.size() > 0) {
			tempList = shunziList.get(0);
			return getChuPaiInfo(tempList.get(0),
					CardType.SHUN_ZI.getValue(), tempList,
					cardInfo.getCurrentCards());
		}

		List<List<Integer>> lianduiList = chuPaiStrategy.get(CardType.LIAN_DUI
				.getValue());
		if (lianduiList != null && lianduiList.size() > 0) {
			tempList = lianduiList.get(0);
			return getChuPaiInfo(tempList.get(0),
					CardType.LIAN_DUI.getValue(), tempList,
					cardInfo.getCurrentCards());
		}

		List<List<Integer>> sanbudaiList = chuPaiStrategy
				.get(CardType.SAN_BUDAI.getValue());
		if (sanbudaiList != null && sanbudaiList.size() > 0) {
			tempList = sanbudaiList.get(0);
			return getRobotSanBuDaiActiveChuPai(cardInfo, tempList);
		}
		List<List<Integer>> feijiList = chuPaiStrategy.get(CardType.FEI_JI
				.getValue());

		if (feijiList != null && feijiList.size() > 0) {
			tempList = feijiList.get(0);
			return getRobotFeiJiActiveChuPai(cardInfo, tempList);
		}

		List<List<Integer>> zhaDanList = chuPaiStrategy
				.get(CardType.ZHA_DAN.getValue());
		if (zhaDanList != null && zhaDanList.size() > 0) {
			tempList = zhaDanList.get(0);
			// Returns here whenever a bomb group exists, with or without cards attached.
			return getRobotSidaiActiveChuPai(cardInfo, tempList);
		}
		//主动大牌
		List<List<Integer>> duiList = chuPaiStrategy.get(CardType.DUI
				.getValue());
		if (duiList != null && duiList.size() > 0) {
			tempList = duiList.get(duiList.size() - 1);
			return info = getChuPaiInfo(tempList.get(0),
					CardType.DUI.getValue(), tempList,
					cardInfo.getCurrentCards());
		}

		List<List<Integer>> danList = chuPaiStrategy
				.get(CardType.DAN.getValue());
		if (danList != null && danList.size() > 0) {
			tempList = danList.get(0);
			List<Integer> chuPaiList = new ArrayList<Integer>();
			chuPaiList.add(tempList.get(tempList.size() - 1));
			return info = getChuPaiInfo(chuPaiList.get(0),
					CardType.DAN.getValue(), chuPaiList,
					cardInfo.getCurrentCards());
		}
		
		List<List<Integer>> zhaDanListAfter = chuPaiStrategy
				.get(CardType.ZHA_DAN.getValue());
		if (zhaDanListAfter != null && zhaDanListAfter.size() > 0) {
			tempList = zhaDanListAfter.get(0);
			return info = getChuPaiInfo(tempList.get(0),
					CardType.ZHA_DAN.getValue(), tempList,
					cardInfo.getCurrentCards());
		}

		List<List<Integer>> huojianList = chuPaiStrategy
				.get(CardType.HUO_JIAN.getValue());
		if (huojianList != null && huojianList.size() > 0) {
			tempList = huojianList.get(0);
			return info = getChuPaiInfo(tempList.get(0),
					CardType.HUO_JIAN.getValue(), tempList,
					cardInfo.getCurrentCards());
		}
		LOGGER.error("RobotMaxPlayCard chupai list is null,current cards list: "+cardInfo.getCurrentCards().toString());
		return getMustChuPai(cardInfo);
	}

	/**
	 * 获取三条的个数（飞机按其中三条的个数计）
	 * 
	 * @param cardInfo
	 */
	private static int getSanTiao(CardInfo cardInfo) {
		// Counts triples that could carry kickers: each airplane group adds size/3 and each
		// SAN_BUDAI group adds one, e.g. one six-value airplane and two triples give 4.
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo
				.getChuPaiStrategy();
		List<List<Integer>> sanbudai = chuPaiStrategy.get(CardType.SAN_BUDAI
				.getValue());
		List<List<Integer>> feiji = chuPaiStrategy.get(CardType.FEI_JI
				.getValue());
		int threeCount = 0;
		if (feiji != null) {
			for (List<Integer> feijiList : feiji) {
				threeCount += feijiList.size() / 3;
			}
		}
		if (sanbudai != null) {
			threeCount += sanbudai.size();
		}

		return threeCount;
	}

	/**
	 * Adds the number of singles, the length of the one DAN list, to the number of pair groups;
	 * e.g. singles 3,7,9 and pairs of 5 and 8 give 5.
	 */
	private static int getDanAndDuiCount(CardInfo cardInfo) {
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo
				.getChuPaiStrategy();
		List<List<Integer>> dan = chuPaiStrategy
				.get(CardType.DAN.getValue());
		List<List<Integer>> dui = chuPaiStrategy.get(CardType.DUI.getValue());
		int danAndDuiCount = 0;
		if (dan != null) {
			danAndDuiCount += dan.get(0).size();
		}
		if (dui != null) {
			danAndDuiCount += dui.size();
		}
		return danAndDuiCount;
	}

	/**
	 * 是否可以一次出完牌
	 * 
	 * @param cardInfo
	 */
	public static ChuPaiInfo getOneHandCard(CardInfo cardInfo) {
		// Wraps the whole remaining hand as one play and returns it only if
		// CheckCardTypeMgr.checkCanPlayInOne accepts it. Needs a non-null chuPaiStrategy.
		List<Integer> currentList = new ArrayList<Integer>();
		currentList.addAll(cardInfo.getCurrentCards());
		ChuPaiInfo info = new ChuPaiInfo(currentList);
		// A hand with a bomb group is not played out at once while getHand() is above 1.
		if (cardInfo.getChuPaiStrategy().containsKey(CardType.ZHA_DAN.getValue()) && cardInfo.getHand() > 1) {
			return null;
		}
		if (CheckCardTypeMgr.checkCanPlayInOne(info)) {
			return info;
		}
		return null;
	}

	// 从allCardValueList中移除cardValueList中的牌
	private static boolean removeCardValueList(List<Integer> cardValueList,
			List<Integer> allCardValueList) {

		// Fails and logs when either list is null or empty, or when more values are asked for than
		// remain.
		if (cardValueList != null && cardValueList.size() > 0
				&& allCardValueList != null && allCardValueList.size() > 0
				&& cardValueList.size() <= allCardValueList.size()) {
			for (int card : cardValueList) {
				// Integer.valueOf makes remove delete by value; remove with an int would delete by
				// index. A failure returns false after the earlier values have already been
				// removed.
				if (!allCardValueList.remove(Integer.valueOf(card))) {
					LOGGER.error("Remove card list error,to remove card value:"+card+"all list:"+allCardValueList);

					return false;
				}
			}
		} else {
			LOGGER.error("Remove card list error,to remove list:"+cardValueList+",all list:"+allCardValueList);
			return false;
		}
		return true;
	}

	/**
	 * 获取有重复数字的数组
	 * 
	 * @param value
	 * @param number
	 * 
	 * @return
	 */
	private static List<Integer> getNumberOfValueList(int value, int number) {

		// Repeats value number times, e.g. (7, 3) gives [7, 7, 7]; number 0 gives an empty list.
		List<Integer> tempList = new ArrayList<Integer>();
		for (int i = 0; i < number; i++) {
			tempList.add(value);
		}
		return tempList;
	}

	// 获取能压过上家的单张
	private static ChuPaiInfo getDan(ChuPaiInfo lastInfo, CardInfo cardInfo) {
		// Reads only values held exactly once, so pairs and larger groups are never split; returns
		// the first such single in list order whose value beats maxCount.
		ChuPaiInfo info = null;
		List<Integer> oneCountList = cardInfo.getCountAndIndexMap().get(1);
		if (oneCountList == null) {
			return info;
		}
		for (int i : oneCountList) {
			if (i > lastInfo.getMaxCount()) {
				List<Integer> tempList = new ArrayList<Integer>();
				tempList.add(i);
				info = getChuPaiInfo(i, CardType.DAN.getValue(), tempList,
						cardInfo.getCurrentCards());
				break;
			}
		}
		return info;
	}

	// 机器人主动出小单
	private static ChuPaiInfo getRobotDanActiveChuPai(CardInfo cardInfo, List<Integer> chuPaiList) {
		// Leads the lowest single, chuPaiList.get(0), alone when there are no triples or the
		// triples are at least two fewer than singles plus pairs; otherwise the single rides as a
		// kicker on the first triple or on the first airplane.
		ChuPaiInfo info = null;
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo.getChuPaiStrategy();
		// 三条不够带时直接出单张
		int sanTiao = getSanTiao(cardInfo);
		int danAndDuiCount = getDanAndDuiCount(cardInfo);
		// Example: 1 triple with 3 singles and 1 pair gives 1 <= 4-2, so the single goes alone; 1
		// triple with 2 singles and no pair gives 1 <= 0, false, so a SAN_DAIYI is built.
		if (sanTiao == 0 || sanTiao <= danAndDuiCount - 2) {
			List<Integer> tempList = new ArrayList<Integer>();
			tempList.add(chuPaiList.get(0));
			info = getChuPaiInfo(tempList.get(0), CardType.DAN.getValue(),
					tempList, cardInfo.getCurrentCards());
			return info;
	 	}
		// 否则带上三条出三带一
		List<List<Integer>> sanbudai = chuPaiStrategy.get(CardType.SAN_BUDAI
				.getValue());
		if (sanbudai != null && sanbudai.size() > 0) {
			List<Integer> tempList = new ArrayList<Integer>();
			tempList.addAll(sanbudai.get(0));
			tempList.add(chuPaiList.get(0));
			info = getChuPaiInfo(tempList.get(0), CardType.SAN_DAIYI.getValue(),
					tempList, cardInfo.getCurrentCards());
			return info;
		}
		// 或者出飞机带单
		List<List<Integer>> feiji = chuPaiStrategy.get(CardType.FEI_JI
				.getValue());
		if (feiji != null && feiji.size() > 0) {
			// One single per triple in the airplane, e.g. [5,5,5,6,6,6] needs 2; chuPaiList here
			// is the whole DAN list, so its first chiBang values are the lowest singles.
			int chiBang = feiji.get(0).size() / 3;
			if (chuPaiList.size() >= chiBang) {
				List<Integer> tempList = new ArrayList<Integer>();
				tempList.addAll(feiji.get(0));
				for (int i = 0; i < chiBang; i++) {
					tempList.add(chuPaiList.get(i));
				}
				info = getChuPaiInfo(tempList.get(0), CardType.FEIJI_DAIDAN.getValue(),
						tempList, cardInfo.getCurrentCards());
				return info;
			} else {
				// Too few singles for the wings, so the lowest single is led alone.
				List<Integer> tempList = new ArrayList<Integer>();
				tempList.add(chuPaiList.get(0));
				info = getChuPaiInfo(tempList.get(0), CardType.DAN.getValue(),
						tempList, cardInfo.getCurrentCards());
				return info;
			}
		}
		return info;
	}

	// 机器人主动出小双
	private static ChuPaiInfo getRobotDuiActiveChuPai(CardInfo cardInfo, List<Integer> chuPaiList) {
		// Mirror of the single case with the opposite test: when triples outnumber singles plus
		// pairs minus 2, the pair rides on the first triple as SAN_DAIER or, with enough pairs, on
		// the first airplane as FEIJI_DAIDUI; otherwise the pair goes alone.
		ChuPaiInfo info = null;
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo.getChuPaiStrategy();
		// 三条较多时带上对子出三带二或飞机带对
		int sanTiaoCount = getSanTiao(cardInfo);
		if (sanTiaoCount != 0
				&& (sanTiaoCount > getDanAndDuiCount(cardInfo) - 2)) {
			List<List<Integer>> sanbudai = chuPaiStrategy
					.get(CardType.SAN_BUDAI.getValue());
			if (sanbudai != null && sanbudai.size() > 0) {
				List<Integer> tempList = new ArrayList<Integer>();
				tempList.addAll(sanbudai.get(0));
				tempList.addAll(chuPaiList);
				info = getChuPaiInfo(tempList.get(0), CardType.SAN_DAIER.getValue(),
						tempList, cardInfo.getCurrentCards());
				return info;
			}
			List<List<Integer>> feiji = chuPaiStrategy.get(CardType.FEI_JI
					.getValue());
			if (feiji != null && feiji.size() > 0) {
				int chiBang = feiji.get(0).size() / 3;
				List<List<Integer>> duiList = chuPaiStrategy.get(CardType.DUI
						.getValue());
				// duiList is read without a null check; this method is called only from the DUI
				// case, where that entry exists. The wings are the first chiBang pairs and are
				// refused when the last of them is 15 or higher.
				if (duiList.size() >= chiBang
						&& duiList.get(chiBang - 1).get(0) < 15) {
					List<Integer> tempList = new ArrayList<Integer>();
					tempList.addAll(feiji.get(0));
					for (int i = 0; i < chiBang; i++) {
						tempList.addAll(duiList.get(i));
					}
					info = getChuPaiInfo(tempList.get(0), CardType.FEIJI_DAIDUI
							.getValue(), tempList, cardInfo.getCurrentCards());
					return info;
				} else {
					List<Integer> tempList = new ArrayList<Integer>();
					tempList.addAll(chuPaiList);
					info = getChuPaiInfo(tempList.get(0), CardType.DUI
							.getValue(), tempList, cardInfo.getCurrentCards());
					return info;
				}
			}
			return info;
		} else {
			List<Integer> tempList = new ArrayList<Integer>();
			tempList.addAll(chuPaiList);
			info = getChuPaiInfo(tempList.get(0), CardType.DUI
					.getValue(), tempList, cardInfo.getCurrentCards());
			return info;
		}
	}

	// 机器人主动出三条（带单或带对）
	private static ChuPaiInfo getRobotSanBuDaiActiveChuPai(CardInfo cardInfo,
			List<Integer> chuPaiList) {
	
		// Attaches the first single (SAN_DAIYI), else the first pair (SAN_DAIER), else plays the
		// triple bare. A kicker of 15 or higher is used only when getHand() is at most 2.
		ChuPaiInfo info = null;
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo
				.getChuPaiStrategy();
		List<List<Integer>> danList = chuPaiStrategy.get(CardType.DAN
				.getValue());
		if (danList != null && danList.size() > 0) {
			List<Integer> tempList = new ArrayList<Integer>();
			tempList.addAll(chuPaiList);

			if (danList.get(0).get(0) < 15
					|| (danList.get(0).get(0) >= 15 && cardInfo.getHand() <= 2)) {
				tempList.add(danList.get(0).get(0));
				info = getChuPaiInfo(tempList.get(0), CardType.SAN_DAIYI
						.getValue(), tempList, cardInfo.getCurrentCards());
				return info;
			}
		}
		List<List<Integer>> duiList = chuPaiStrategy.get(CardType.DUI
				.getValue());
		if (duiList != null && duiList.size() > 0) {
			if ((duiList.get(0).get(0) < 15)
					|| (duiList.get(0).get(0) >= 15 && cardInfo.getHand() <= 2)) {
				List<Integer> tempList = new ArrayList<Integer>();
				tempList.addAll(chuPaiList);
				tempList.addAll(duiList.get(0));
				info = getChuPaiInfo(tempList.get(0), CardType.SAN_DAIER
						.getValue(), tempList, cardInfo.getCurrentCards());
				return info;
			}

		}
		List<Integer> tempList = new ArrayList<Integer>();
		tempList.addAll(chuPaiList);
			
		info = getChuPaiInfo(tempList.get(0), CardType.SAN_BUDAI
				.getValue(), tempList, cardInfo.getCurrentCards());
		return info;
	}

	// 机器人主动出飞机
	private static ChuPaiInfo getRobotFeiJiActiveChuPai(CardInfo cardInfo,
			List<Integer> chuPaiList) {
		// Tries wing sets in order: chiBang lowest singles, chiBang lowest pairs, singles below 15
		// topped up from a straight, pairs below 15 topped up from a pair run, and finally the
		// airplane bare. chiBang is the number of triples, at least 2 for a stored airplane.
		ChuPaiInfo info = null;
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo
				.getChuPaiStrategy();
		List<List<Integer>> feijiDanList = chuPaiStrategy.get(CardType.DAN
				.getValue());
		int chiBang = chuPaiList.size() / 3;

		// Only the last single needed is tested against 15, because the sorted list puts no lower
		// single after it.
		if (feijiDanList != null && feijiDanList.get(0).size() >= chiBang) {
			if ((feijiDanList.get(0).get(chiBang - 1) < 15)
					|| (feijiDanList.get(0).get(chiBang - 1) >= 15 && cardInfo
							.getHand() <= 2)) {
				List<Integer> feijiTempList = new ArrayList<Integer>();
				feijiTempList.addAll(chuPaiList);
				for (int i = 0; i < chiBang; i++) {
					feijiTempList.add(feijiDanList.get(0).get(i));
				}
				info = getChuPaiInfo(feijiTempList.get(0), CardType.FEIJI_DAIDAN
						.getValue(), feijiTempList, cardInfo.getCurrentCards());
				return info;
			}
		}
		
		List<List<Integer>> feijiDuiList = chuPaiStrategy.get(CardType.DUI
				.getValue());
		if (feijiDuiList != null && feijiDuiList.size() >= chiBang) {
			if ((feijiDuiList.get(chiBang - 1).get(0) < 15)
					|| (feijiDuiList.get(chiBang - 1).get(0) >= 15 && cardInfo
							.getHand() <= 2)) {
				List<Integer> feijiTempList = new ArrayList<Integer>();
				feijiTempList.addAll(chuPaiList);
				for (int i = 0; i < chiBang; i++) {
					feijiTempList.addAll(feijiDuiList.get(i));

				}
				info = getChuPaiInfo(feijiTempList.get(0), CardType.FEIJI_DAIDUI
						.getValue(), feijiTempList, cardInfo.getCurrentCards());
				return info;
			}
		}
		
		// Runs only after the first step failed, so fewer than chiBang singles lie below 15 and
		// less stays positive after the loop; it reaches 0 only by borrowing from a straight.
		if (feijiDanList != null) {
			List<Integer> feijiTempList = new ArrayList<Integer>();
			feijiTempList.addAll(chuPaiList);
			int less = chiBang;
			for (int i = 0; i < feijiDanList.get(0).size(); i++) {
				if (feijiDanList.get(0).get(i) >= 15) {
					break;
				}
				feijiTempList.add(feijiDanList.get(0).get(i));
				less--;
			}
			if (less > 0) {
				List<List<Integer>> shunzi = chuPaiStrategy
						.get(CardType.SHUN_ZI.getValue());
				if (shunzi != null && shunzi.size() > 0) {
					for (List<Integer> list : shunzi) {
						// Borrows from the low end of the first straight that keeps at least five
						// cards afterwards; e.g. less 1 with a seven-card straight takes its first
						// value, leaving six.
						if (list.size() - less >= 5) {
							for (int i = 0; less > 0; i++) {
								feijiTempList.add(list.get(i));
								less--;
							}
							break;
						}
					}
				}
			}
			if (less == 0) {
				info = getChuPaiInfo(feijiTempList.get(0), CardType.FEIJI_DAIDAN
					.getValue(), feijiTempList, cardInfo.getCurrentCards());
				return info;
			}
		}
		if (feijiDuiList != null) {
			List<Integer> feijiTempList = new ArrayList<Integer>();
			feijiTempList.addAll(chuPaiList);
			int less = chiBang;
			for (int i = 0; i < feijiDuiList.size(); i++) {
				if (feijiDuiList.get(i).get(0) >= 15) {
					break;
				}
				feijiTempList.addAll(feijiDuiList.get(i));
				less--;
			}
			if (less > 0) {
				List<List<Integer>> liandui = chuPaiStrategy
						.get(CardType.LIAN_DUI.getValue());
				if (liandui != null && liandui.size() > 0) {
					
					for (List<Integer> list : liandui) {
						// A pair run must keep at least three pairs; less is doubled because each
						// missing wing takes two values, e.g. less 1 with a five-pair run takes
						// its first two values.
						if (list.size() / 2 - less >= 3) {
							
							less = less * 2;
							for (int i = 0; less > 0; i++) {
								feijiTempList.add(list.get(i));
								less--;
							}
							break;
						}
					}
				}
			}
			if (less == 0) {
				info = getChuPaiInfo(feijiTempList.get(0), CardType.FEIJI_DAIDUI
					.getValue(), feijiTempList, cardInfo.getCurrentCards());
				return info;
			}
		}
		// No wing set fits, so the airplane is led bare as FEI_JI.
		List<Integer> feijiTempList = chuPaiList;
		info = getChuPaiInfo(feijiTempList.get(0), CardType.FEI_JI
				.getValue(), feijiTempList, cardInfo.getCurrentCards());
		return info;
	}

	// 机器人四带（二，对）
	private static ChuPaiInfo getRobotSidaiActiveChuPai(CardInfo cardInfo,
			List<Integer> chuPaiList) {
		// Builds four-with-two from the bomb: the two lowest singles (SI_DAIER), else the first
		// two pairs (SI_DAIDUI), else the bomb alone. As in the other robot helpers, a kicker of
		// 15 or more is allowed only when getHand() is at most 2.
		ChuPaiInfo info = null;
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo
				.getChuPaiStrategy();
		List<List<Integer>> zhadanDanList = chuPaiStrategy.get(CardType.DAN
				.getValue());

		int num = 2;
		if (zhadanDanList != null && zhadanDanList.get(0).size() >= num) {
			if ((zhadanDanList.get(0).get(num - 1) < 15)
					|| (zhadanDanList.get(0).get(num - 1) >= 15 && cardInfo
							.getHand() <= 2)) {
				List<Integer> zhadanTempList = new ArrayList<Integer>();
				zhadanTempList.addAll(chuPaiList);
				for (int i = 0; i < num; i++) {
					zhadanTempList.add(zhadanDanList.get(0).get(i));
				}
				info = getChuPaiInfo(zhadanTempList.get(0), CardType.SI_DAIER
						.getValue(), zhadanTempList, cardInfo.getCurrentCards());
				return info;
			}
		}

		List<List<Integer>> zhadanDuiList = chuPaiStrategy.get(CardType.DUI
				.getValue());
		if (zhadanDuiList != null && zhadanDuiList.size() >= num) {
			if ((zhadanDuiList.get(num - 1).get(0) < 15)
					|| (zhadanDuiList.get(num - 1).get(0) >= 15 && cardInfo
							.getHand() <= 2)) {
				List<Integer> zhadanTempList = new ArrayList<Integer>();
				zhadanTempList.addAll(chuPaiList);
				for (int i = 0; i < num; i++) {
					zhadanTempList.addAll(zhadanDuiList.get(i));

				}
				info = getChuPaiInfo(zhadanTempList.get(0), CardType.SI_DAIDUI
						.getValue(), zhadanTempList, cardInfo.getCurrentCards());
				return info;
			}
		}
		List<Integer> zhadanTempList = chuPaiList;
		info = getChuPaiInfo(zhadanTempList.get(0), CardType.ZHA_DAN
				.getValue(), zhadanTempList, cardInfo.getCurrentCards());
		return info;
	}

	// 获取能压过上家的对子
	private static ChuPaiInfo getDui(ChuPaiInfo lastInfo, CardInfo cardInfo) {
		// Takes the first value held exactly twice that beats maxCount; triples and bombs are not
		// split here.
		ChuPaiInfo info = null;
		List<Integer> twoCountList = cardInfo.getCountAndIndexMap().get(2);
		if (twoCountList != null) {
			for (int i : twoCountList) {
				if (i > lastInfo.getMaxCount()) {
					List<Integer> tempList = getNumberOfValueList(i, 2);
					info = getChuPaiInfo(i, CardType.DUI.getValue(), tempList,
							cardInfo.getCurrentCards());
					break;
				}
			}
		}
		return info;
	}

	// 获取顺子
	public static ChuPaiInfo getShunZi(ChuPaiInfo lastInfo, CardInfo cardInfo) {
		// Scans sorted values above maxCount, skipping repeats and restarting at any gap, until a
		// run of lastInfo.getCount() consecutive values below 15 is found.
		ChuPaiInfo info = null;
		// 1.手牌的数量大于上家的数量
		if (cardInfo.getCardCount() < lastInfo.getCount()) {
			return info;
		}
		int[] valueAry = cardInfo.getCardsValueAry();
		List<Integer> tempList = new ArrayList<Integer>();
		// 比所有连着的牌list
		for (int i = 0; i < valueAry.length; i++) {
			if (valueAry[i] <= lastInfo.getMaxCount()) {
				continue;
			} else {
				// Stops early once the positions left cannot finish the run.
				if (valueAry.length - i < lastInfo.getCount()
						- tempList.size()) {
					break;
				}
				if (valueAry[i] >= 15) {
					break;
				}
				if (tempList.size() == 0) {
					tempList.add(valueAry[i]);
				} else {
					int lastNum = tempList.get(tempList.size() - 1);
					if (lastNum == valueAry[i]) {
						continue;
					} else {
						// A gap empties the run and the current value starts a new one.
						if (lastNum != valueAry[i] - 1) {
							tempList.clear();

						}
						tempList.add(valueAry[i]);
						// Example: after a five-card straight with maxCount 5, values
						// 3,6,7,7,8,9,10 give 6,7,8,9,10, the second 7 being skipped.
						if (tempList.size() == lastInfo.getCount()) {
							info = getChuPaiInfo(tempList.get(0),
									CardType.SHUN_ZI.getValue(), tempList,
									cardInfo.getCurrentCards());
							break;
						}
					}
				}
			}
		}

		return info;
	}

	/**
	 * Makes up to four passes; each finds the first five consecutive distinct values below 15,
	 * stores them and removes them from allCardValueList, which the caller sees. Runs are cut at
	 * exactly five; longer straights come from shunziHeBing afterwards. Returns null when none is
	 * found or a removal fails.
	 */
	public static List<List<Integer>> getShunZi5(List<Integer> allCardValueList) {
		List<List<Integer>> list = new ArrayList<List<Integer>>();
		boolean isEnd = false;
		for (int count = 0; count < 4; count++) {
			if (isEnd) {
				break;
			}
			List<Integer> tempList = new ArrayList<Integer>();
			// 比所有连着的牌list
			for (int i = 0; i < allCardValueList.size(); i++) {
				// Ends all passes once the rest of the list cannot complete five, or a value of 15
				// or more is reached.
				if (allCardValueList.size() - i < 5 - tempList.size()) {
					isEnd = true;
					break;
				}
				if (allCardValueList.get(i) >= 15) {
					isEnd = true;
					break;
				}
				if (tempList.size() == 0) {
					tempList.add(allCardValueList.get(i));
				} else {
					int lastNum = tempList.get(tempList.size() - 1);
					if (lastNum == allCardValueList.get(i)) {
						continue;
					} else {
						if (lastNum != allCardValueList.get(i) - 1) {
							tempList.clear();

						}
						tempList.add(allCardValueList.get(i));
						// Example: 3,4,4,5,6,7,9 yields [3,4,5,6,7] on the first pass, leaving 4
						// and 9, which cannot make a second straight.
						if (tempList.size() == 5) {
							list.add(tempList);
							break;
						}
					}
				}
			}
			if (tempList.size() >= 5) {
				// Removal happens only for a full run, and since the list is the caller's working
				// copy the straight leaves it directly.
				if (!removeCardValueList(tempList, allCardValueList)) {
					return null;
				}

			}

		}
		return list.size() > 0 ? list : null;
	}

	// 顺子合并
	public static void shunziHeBing(List<Integer> allCardValueList,
			List<List<Integer>> shunziList) {
		// For each straight, finds among the remaining values a run starting at its top value plus
		// one, skipping repeats and stopping at the first gap or at 15, then appends and removes
		// it. Lower values are passed over until the start is found. Example: straight 3..7 with
		// remaining 4,8,8,9,11 gains 8 and 9, leaving 4,8,11.
		if (shunziList == null || shunziList.size() == 0) {
			return;
		}
		for (List<Integer> shunzi : shunziList) {
			List<Integer> tempList = new ArrayList<Integer>();
			for (int cardValue : allCardValueList) {
				if (cardValue >= 15) {
					break;
				}
				if (tempList.size() == 0) {
					if (cardValue == shunzi.get(shunzi.size() - 1) + 1) {
						tempList.add(cardValue);
					}
				} else {
					int lastNum = tempList.get(tempList.size() - 1);
					if (lastNum == cardValue) {
						continue;
					}
					if (lastNum != cardValue - 1) {
						break;
					}
					tempList.add(cardValue);

				}
			}
			if (tempList != null && tempList.size() > 0) {
				shunzi.addAll(tempList);
				// Removing the appended values keeps the working copy in step with the lengthened
				// straight.
				removeCardValueList(tempList, allCardValueList);
			}
		}
	}

	/**
	 * Looks at neighbouring straights in list order; two with the same length and first value are
	 * written out as a pair run with each value doubled, e.g. two 3..7 straights give
	 * [3,3,4,4,5,5,6,6,7,7]. skip keeps the second of a matched two from matching again. Returns
	 * null with fewer than two straights.
	 */
	public static List<List<Integer>> shunziHeLiandui(List<List<Integer>> shunziList) {
		List<List<Integer>> list = null;
		List<Integer> tempList = null;
		if (shunziList != null && shunziList.size() >= 2) {
			boolean skip = false;
			for (int i = 0; i < shunziList.size() - 1; i++) {
				if (skip) {
					skip = false;
					continue;
				}
				if (shunziList.get(i).size() != shunziList.get(i + 1).size()) {
					continue;
				} else {
					if (shunziList.get(i).get(0) != shunziList.get(i + 1).get(0)) {
						continue;
					}
				}
				list = new ArrayList<List<Integer>>();
				tempList = new ArrayList<Integer>();
				for (int j = 0; j < shunziList.get(i).size(); j++) {
					tempList.add(shunziList.get(i).get(j));
					tempList.add(shunziList.get(i).get(j));
				}
				list.add(tempList);
				skip = true;
			}
			return list;
		}
		return null;
	}

	/**
	 * 获取一组顺子
	 * 
	 * @param valueAry
	 * @param beginIndex
	 *            开始索引
	 * @return
	 */
	private static List<Integer> getShunZi(int[] valueAry, int beginIndex) {
		// Builds a run of consecutive distinct values below 15 from beginIndex, skipping repeats;
		// it grows past five and stops at the first gap. If the run is shorter than five, only the
		// value at beginIndex is returned, so the caller always gets something playable.
		List<Integer> tempList = new ArrayList<Integer>();

		for (int i = beginIndex; i < valueAry.length; i++) {
			if (valueAry.length - i < 5 - tempList.size()) {
				break;
			}
			if (valueAry[i] >= 15) {
				break;
			}
			if (tempList.size() == 0) {
				tempList.add(valueAry[i]);
			} else {
				int lastNum = tempList.get(tempList.size() - 1);
				if (lastNum == valueAry[i]) {
					continue;
				} else {
					if (lastNum != valueAry[i] - 1) {
						// A gap after five or more values ends the search with the run kept; a
						// shorter run is dropped. Example: 3,4,4,5,6,7,9 gives 3,4,5,6,7, while
						// 3,4,6,7,8 gives just 3.
						if (tempList.size() >= 5) {
							break;
						}
						tempList.clear();
						break;

					}
					tempList.add(valueAry[i]);
				}
			}
		}
		if (tempList.size() < 5) {
			tempList.clear();
			tempList.add(valueAry[beginIndex]);
		}

		return tempList;
	}

	/**
	 * 找到连对list
	 * 
	 * @param cardList
	 * @return
	 */
	public static List<List<Integer>> getLiandui(List<Integer> cardList) {
		// Finds runs of consecutive pairs below 15 in a sorted list and keeps those of four pairs
		// or more. index counts copies of the current value: below 2 the pair is still open and a
		// different value closes the run, dropping the unmatched value; at 2 a third copy is
		// skipped, the next consecutive value extends the run and a gap closes it.
		List<List<Integer>> list = new ArrayList<List<Integer>>();
		List<Integer> tempList = new ArrayList<Integer>();
		int index = 0;
		for (int i = 0; i < cardList.size(); i++) {
			if (cardList.get(i) >= 15) {
				break;
			}
			if (tempList.size() == 0) {
				tempList.add(cardList.get(i));
				index++;
			} else {
				int lastNum = tempList.get(tempList.size() - 1);
				if (index < 2) {
					if (lastNum != cardList.get(i)) {
						if (tempList.size() / 2 >= 4) {
							List<Integer> addList = new ArrayList<Integer>();
							tempList.remove(tempList.size() - 1);
							addList.addAll(tempList);
							list.add(addList);
						}
						tempList.clear();
						index = 0;
					}
					tempList.add(cardList.get(i));
					index++;
				} else {
					if (lastNum == cardList.get(i)) {
						continue;
					} else {
						if (lastNum != cardList.get(i) - 1) {
							if (tempList.size() / 2 >= 4) {
								List<Integer> addList = new ArrayList<Integer>();
								addList.addAll(tempList);
								list.add(addList);
							}
							tempList.clear();
							index = 0;

						}
						tempList.add(cardList.get(i));
						index = 1;
					}
				}
			}
		}
		// Flushes the last run, trimming an unmatched final value; e.g. 3,3,4,4,5,5,6,6,7 gives
		// [3,3,4,4,5,5,6,6].
		if (tempList.size() / 2 >= 4) {
			List<Integer> addList = new ArrayList<Integer>();
			if (tempList.size() % 2 != 0) {
				tempList.remove(tempList.size() - 1);
			}
			addList.addAll(tempList);
			list.add(addList);
		}

		return list.size() == 0 ? null : list;
	}

	// 连对
	public static ChuPaiInfo getLianDui(ChuPaiInfo lastInfo, CardInfo cardInfo) {
		return getLianPai(lastInfo, cardInfo, CardType.LIAN_DUI.getValue(), 2);
	}

	// 飞机
	public static ChuPaiInfo getFeiJi(ChuPaiInfo lastInfo, CardInfo cardInfo) {
		return getLianPai(lastInfo, cardInfo, CardType.FEI_JI.getValue(), 3);
	}

	/**
	 * 获取连对或者飞机
	 * 
	 * @param lastInfo
	 * @param cardInfo
	 * @param cardType
	 * @param continueNum
	 *            同样的数字需要重复多少次
	 * @return
	 */
	public static ChuPaiInfo getLianPai(ChuPaiInfo lastInfo, CardInfo cardInfo,
			int cardType, int continueNum) {
		// Shared search for LIAN_DUI (each value twice) and FEI_JI (each value three times): scans
		// sorted values above maxCount for consecutive values below 15, each repeated continueNum
		// times, until the run is lastInfo.getCount() long.
		ChuPaiInfo info = null;

		// 1.手牌的数量大于上家的数量
		if (cardInfo.getCardCount() < lastInfo.getCount()) {
			return info;
		}
		int[] valueAry = cardInfo.getCardsValueAry();
		List<Integer> tempList = new ArrayList<Integer>();
		// 比所有连着的牌
		int index = 0;
		for (int i = 0; i < valueAry.length; i++) {
			if (valueAry[i] <= lastInfo.getMaxCount()) {
				continue;
			} else {
				if (valueAry.length - i < lastInfo.getCount()
						- tempList.size()) {
					break;
				}
				if (valueAry[i] >= 15) {
					break;
				}
				if (tempList.size() == 0) {
					tempList.add(valueAry[i]);
					index++;
				} else {
					int lastNum = tempList.get(tempList.size() - 1);
					// index below continueNum means the current value still needs copies: a
					// different value restarts the run there, and the size check follows each
					// copy, so the run completes on the last copy of its top value.
					if (index < continueNum) {
						if (lastNum != valueAry[i]) {
							tempList.clear();
							index = 0;
						}
						tempList.add(valueAry[i]);
						index++;
						// Example: after [4,4,5,5,6,6] (count 6, maxCount 4), values
						// 5,5,6,6,6,7,7,9 give 5,5,6,6,7,7, the third 6 being ignored.
						if (tempList.size() == lastInfo.getCount()) {
							info = getChuPaiInfo(tempList.get(0), cardType,
									tempList, cardInfo.getCurrentCards());
							break;
						}

					} else {
						// Once a value has its copies, extra copies are ignored, the next
						// consecutive value opens a new slot with index 1, and a gap restarts the
						// run.
						if (lastNum != valueAry[i]) {
							if (lastNum != valueAry[i] - 1) {
								tempList.clear();
								index = 0;
							}
							tempList.add(valueAry[i]);
							index = 1;
						}
					}
				}
			}
		}

		return info;
	}

	/**
	 * cardList holds values each held twice, in order; consecutive ones below 15 are joined, each
	 * doubled, and runs of three pairs or more are kept, e.g. 3,4,5,8 gives [3,3,4,4,5,5]. Each
	 * value is compared with the next, so a one-element list returns null.
	 */
	public static List<List<Integer>> getAllLianDuiList(List<Integer> cardList) {
		List<List<Integer>> list = new ArrayList<List<Integer>>();
		List<Integer> tempList = new ArrayList<Integer>();
		for (int i = 0; i < cardList.size() - 1; i++) {
			if (tempList.size() == 0) {
				tempList.addAll(getNumberOfValueList(cardList.get(i), 2));
			}
			if ((tempList.get(tempList.size() - 1) == cardList.get(i + 1) - 1)
					&& (cardList.get(i + 1) < 15)) {
				tempList.addAll(getNumberOfValueList(cardList.get(i + 1), 2));
			} else {
				if (tempList.size() >= 6) {
					List<Integer> addList = new ArrayList<Integer>();
					addList.addAll(tempList);
					list.add(addList);
				}
				tempList.clear();
			}
			// The last comparison happens at this index, so any run still open is flushed here.
			if (i == cardList.size() - 2) {
				if (tempList.size() >= 6) {
					List<Integer> addList = new ArrayList<Integer>();
					addList.addAll(tempList);
					list.add(addList);
				}
				tempList.clear();
			}
		}
		return list.size() > 0 ? list : null;
	}

	// 三带x
	public static ChuPaiInfo getSanDaiX(ChuPaiInfo lastInfo, CardInfo cardInfo) {
		// Answers SAN_BUDAI, SAN_DAIYI or SAN_DAIER with the first triple above maxCount plus x =
		// count - 3 kickers.
		ChuPaiInfo info = null;
		// 1.手牌的数量大于上家的数量
		if (cardInfo.getCardCount() < lastInfo.getCount()) {
			return info;
		}
		// 2.手牌中是否有3个相同的
		Map<Integer, List<Integer>> countAndIndexMap = cardInfo
				.getCountAndIndexMap();
		List<Integer> threeCountList = countAndIndexMap.get(3);
		if (threeCountList == null) {
			return info;
		}
		List<Integer> tempList = new ArrayList<Integer>();

		for (int i : threeCountList) {
			if (i > lastInfo.getMaxCount()) {
				tempList.addAll(getNumberOfValueList(i, 3));
				break;
			}
		}

		if (tempList.size() == 0) {
			return info;
		}

		int x = lastInfo.getCount() - 3;
		// 3.带其他牌
		if (x != 0) {
			// Kickers come from the count-x bucket, the first value held exactly once for x = 1 or
			// exactly twice for x = 2, so they can never be the triple's own value; without one
			// the size check fails and null is returned.
			List<Integer> xCountList = countAndIndexMap.get(x);
			if (xCountList != null) {
				tempList.addAll(getNumberOfValueList(xCountList.get(0), x));
			}
		}
		if (tempList.size() == lastInfo.getCount()) {
			int cardType = 0;
			switch (x) {
			case 0:
				cardType = CardType.SAN_BUDAI.getValue();
				break;
			case 1:
				cardType = CardType.SAN_DAIYI.getValue();
				break;
			case 2:
				cardType = CardType.SAN_DAIER.getValue();
				break;
			default:
				break;
			}
			info = getChuPaiInfo(tempList.get(0), cardType, tempList,
					cardInfo.getCurrentCards());
		}

		return info;
	}

	// 飞机带单
	public static ChuPaiInfo getFeiJiDaiDan(ChuPaiInfo lastInfo, CardInfo cardInfo) {
		// Each triple carries one single, so count/4 triples are needed, e.g. 8 cards give 2.
		// Looks for that many consecutive triples, none equal to 15, starting above maxCount, then
		// adds kickers.
		ChuPaiInfo info = null;
		// 1.手牌的数量大于上家的数量
		if (cardInfo.getCardCount() < lastInfo.getCount()) {
			return info;
		}
		// 飞机中三条的个数
		int num = lastInfo.getCount() / 4;
		Map<Integer, List<Integer>> countAndIndexMap = cardInfo
				.getCountAndIndexMap();
		List<Integer> threeCountList = countAndIndexMap.get(3);
		List<Integer> oneCountList = countAndIndexMap.get(1);
		List<Integer> twoCountList = countAndIndexMap.get(2);

		if (threeCountList == null || threeCountList.size() < num) {
			return info;
		}
		List<Integer> tempList = new ArrayList<Integer>();
		for (int i = 0; i < threeCountList.size(); i++) {
			// Stops once the triples left, plus those already in the run, cannot reach num.
			if (threeCountList.size() - i + (tempList.size() / 3) < num) {
				break;
			}
			if (tempList.size() == 0) {
				if (threeCountList.get(i) > lastInfo.getMaxCount()) {
					tempList.addAll(getNumberOfValueList(threeCountList.get(i),3));
				}
			} else {
				if ((threeCountList.get(i) == tempList
						.get(tempList.size() - 1) + 1)
						&& threeCountList.get(i) != 15) {
					tempList.addAll(getNumberOfValueList(threeCountList.get(i),
							3));
				} else {
					tempList.clear();
				}
				if (tempList.size() / 3 == num) {
					break;
				}
			}
		}
		if (tempList.size() == 0) {
			return info;
		}
		int lack = num;
		// Kickers are singles below 53 first, then one value from each pair in turn; pair values
		// are used only inside this block, i.e. when the hand holds at least one single.
		if (oneCountList != null) {
			for (int i = 0; i < oneCountList.size() && lack != 0; i++) {
				if (oneCountList.get(i) < 53) {
					tempList.add(oneCountList.get(i));
					lack--;
				}
			}
			if (lack != 0 && twoCountList != null) {
				for (int i = 0; i < twoCountList.size() && lack != 0; i++) {
					tempList.add(twoCountList.get(i));
					lack--;
				}
			}
		}
		// The size check rejects a run shorter than num as well as missing kickers.
		if (tempList.size() == lastInfo.getCount()) {
			info = getChuPaiInfo(tempList.get(0), CardType.FEIJI_DAIDAN.getValue(),
					tempList, cardInfo.getCurrentCards());
		}

		return info;
	}

	// 飞机带对
	public static ChuPaiInfo getFeiJiDaiDui(ChuPaiInfo lastInfo,
			CardInfo cardInfo) {
		// Each triple carries a pair, so count/5 triples are needed, e.g. 10 cards give 2. The
		// triple list is copied because it is edited below.
		ChuPaiInfo info = null;
		// 1.手牌的数量大于上家的数量
		if (cardInfo.getCardCount() < lastInfo.getCount()) {
			return info;
		}
		// 飞机中三条的个数
		int num = lastInfo.getCount() / 5;
		Map<Integer, List<Integer>> countAndIndexMap = cardInfo
				.getCountAndIndexMap();
		List<Integer> threeCountList = new ArrayList<Integer>();
		if (countAndIndexMap.get(3) != null) {
			threeCountList.addAll(countAndIndexMap.get(3));
		}
		List<Integer> twoCountList = countAndIndexMap.get(2);

		if (threeCountList.size() < num) {
			return info;
		}
		List<Integer> tempList = new ArrayList<Integer>();
		for (int i = 0; i < threeCountList.size(); i++) {
			if (threeCountList.size() - i + tempList.size() / 3 < num) {
				break;
			}
			if (tempList.size() == 0) {
				if (threeCountList.get(i) > lastInfo.getMaxCount()) {
					tempList.addAll(getNumberOfValueList(threeCountList.get(i),3));
				}
			} else {
				if (threeCountList.get(i) == tempList.get(tempList.size() - 1)
						+ 1
						&& threeCountList.get(i) != 15) {
					tempList.addAll(getNumberOfValueList(threeCountList.get(i),
							3));
				} else {
					tempList.clear();
				}
				if (tempList.size() / 3 == num) {
					break;
				}
			}
		}
		// 去除已用于飞机的三条
		for (Iterator<Integer> iterator = threeCountList.iterator(); iterator.hasNext();) {
			if (tempList.contains(iterator.next())) {
				iterator.remove();
			}
		}
		if (tempList.size() == 0) {
			return info;
		}
		int lack = num;
		// Kicker pairs come from values held twice, then two copies of an unused triple; the
		// triple fallback sits inside the pair branch, so it is tried only when the hand holds
		// some pair.
		if (twoCountList != null) {
			for (int i = 0; i < twoCountList.size() && lack != 0; i++) {
				tempList.add(twoCountList.get(i));
				tempList.add(twoCountList.get(i));
				lack--;
			}
			if (lack != 0 && threeCountList != null) {
				for (int i = 0; i < threeCountList.size() && lack != 0; i++) {
					tempList.add(threeCountList.get(i));
					tempList.add(threeCountList.get(i));
					lack--;
				}
			}
		}
		if (tempList.size() == lastInfo.getCount()) {
			info = getChuPaiInfo(tempList.get(0), CardType.FEIJI_DAIDUI.getValue(),
					tempList, cardInfo.getCurrentCards());
		}

		return info;
	}

	// 四带二
	public static ChuPaiInfo getSiDaiEr(ChuPaiInfo lastInfo, CardInfo cardInfo) {
		// The first four-count value above maxCount plus the first two singles; the size check
		// against the previous count rejects a missing bomb or missing singles.
		ChuPaiInfo info = null;
		// 1.手牌的数量大于上家的数量
		if (cardInfo.getCardCount() < lastInfo.getCount()) {
			return info;
		}
		// 2.手牌中是否有4个相同的
		Map<Integer, List<Integer>> countAndIndexMap = cardInfo
				.getCountAndIndexMap();
		List<Integer> fourCountList = countAndIndexMap.get(4);
		List<Integer> oneCountList = countAndIndexMap.get(1);
		List<Integer> tempList = new ArrayList<Integer>();
		if (fourCountList != null) {
			for (int i = 0; i < fourCountList.size(); i++) {
				if (fourCountList.get(i) > lastInfo.getMaxCount()) {
					tempList.addAll(getNumberOfValueList(fourCountList.get(i), 4));
					break;
				}
			}
			if (oneCountList != null && oneCountList.size() >= 2) {
				for (int i = 0; i < 2; i++) {
					tempList.add(oneCountList.get(i));
				}
			}
			if (tempList.size() == lastInfo.getCount()) {
				info = getChuPaiInfo(tempList.get(0), CardType.SI_DAIER.getValue(),
						tempList, cardInfo.getCurrentCards());
			}
		}
		return info;
	}

	// 四带两对
	public static ChuPaiInfo getSiDaiDui(ChuPaiInfo lastInfo, CardInfo cardInfo) {
		// Same search with the first two pairs, each value added twice.
		ChuPaiInfo info = null;
		// 1.手牌的数量大于上家的数量
		if (cardInfo.getCardCount() < lastInfo.getCount()) {
			return info;
		}
		// 2.手牌中是否有4个相同的
		Map<Integer, List<Integer>> countAndIndexMap = cardInfo
				.getCountAndIndexMap();
		List<Integer> fourCountList = countAndIndexMap.get(4);
		List<Integer> twoCountList = countAndIndexMap.get(2);
		List<Integer> tempList = new ArrayList<Integer>();
		if (fourCountList != null) {
			for (int i = 0; i < fourCountList.size(); i++) {
				if (fourCountList.get(i) > lastInfo.getMaxCount()) {
					tempList.addAll(getNumberOfValueList(fourCountList.get(i), 4));
					break;
				}
			}
			if (twoCountList != null && twoCountList.size() >= 2) {
				for (int i = 0; i < 2; i++) {
					tempList.add(twoCountList.get(i));
					tempList.add(twoCountList.get(i));
				}

			}
			if (tempList.size() == lastInfo.getCount()) {
				info = getChuPaiInfo(tempList.get(0), CardType.SI_DAIDUI.getValue(),
						tempList, cardInfo.getCurrentCards());
			}

		}

		return info;
	}

	// 普通炸弹
	public static ChuPaiInfo getZhaDan(ChuPaiInfo lastInfo, CardInfo cardInfo) {
		// The first four-count value above maxCount; the size check against the previous ZHA_DAN's
		// count rejects an empty result.
		ChuPaiInfo info = null;
		// 1.手牌的数量大于上家的数量
		if (cardInfo.getCardCount() < lastInfo.getCount()) {
			return info;
		}
		Map<Integer, List<Integer>> countAndIndexMap = cardInfo
				.getCountAndIndexMap();
		List<Integer> fourCountList = countAndIndexMap.get(4);
		List<Integer> tempList = new ArrayList<Integer>();
		if (fourCountList != null) {
			for (int i = 0; i < fourCountList.size(); i++) {
				if (fourCountList.get(i) > lastInfo.getMaxCount()) {
					tempList.addAll(getNumberOfValueList(fourCountList.get(i), 4));
					break;
				}
			}
			if (tempList.size() == lastInfo.getCount()) {
				info = getChuPaiInfo(tempList.get(0), CardType.ZHA_DAN.getValue(),
						tempList, cardInfo.getCurrentCards());
			}
		}
		return info;
	}

	// 王炸
	public static ChuPaiInfo getHuoJian(CardInfo cardInfo) {
		// Checks the held-card list itself for 53 and 54, then maps the values 53 and 54 through
		// getChuPaiInfo with 53 as maxCount.
		ChuPaiInfo info = null;
		if (cardInfo.getCurrentCards().contains(53)
				&& cardInfo.getCurrentCards().contains(54)) {
			List<Integer> tempList = new ArrayList<Integer>();
			tempList.add(53);
			tempList.add(54);
			info = getChuPaiInfo(tempList.get(0), CardType.HUO_JIAN.getValue(),
					tempList, cardInfo.getCurrentCards());
		}
		return info;
	}

	/**
	 * 获取手牌中的第一个炸弹
	 * 
	 * @param cardInfo
	 * @return
	 */
	public static ChuPaiInfo getZhaDan(CardInfo cardInfo) {
		// Returns the first four-count value as a ZHA_DAN with no comparison; callers compare when
		// they need to.
		ChuPaiInfo info = null;
		Map<Integer, List<Integer>> countAndIndexMap = cardInfo
				.getCountAndIndexMap();
		List<Integer> fourCountList = countAndIndexMap.get(4);
		List<Integer> tempList = new ArrayList<Integer>();
		if (fourCountList != null) {
			tempList.addAll(getNumberOfValueList(fourCountList.get(0), 4));
			info = getChuPaiInfo(tempList.get(0), CardType.ZHA_DAN.getValue(),
					tempList, cardInfo.getCurrentCards());
		}
		return info;
	}

	/**
	 * 通过list和手牌list获取出牌对象
	 * 
	 * @param maxCount
	 *            最大值
	 * @param cardType
	 *            牌型
	 * @param chuPaiAry
	 *            出牌牌值list
	 * @param currentCardList
	 *            手牌list
	 * @return
	 */
	private static ChuPaiInfo getChuPaiInfo(int maxCount, int cardType,
			List<Integer> chuPaiAry, List<Integer> currentCardList) {

		// Returns null when getCardList cannot find a held card for every value; otherwise a
		// ChuPaiInfo of those cards with the given type and maxCount.
		List<Integer> chuPaiList = getCardList(chuPaiAry, currentCardList);
		if (chuPaiList == null) {
			return null;
		}
		ChuPaiInfo info = new ChuPaiInfo(chuPaiList);
		info.setCardType(cardType);
		info.setMaxCount(maxCount);
		return info;
	}

	/**
	 * @param valueList
	 *            出牌list
	 * @param currentCardList
	 *            手牌list
	 * @return
	 */
	public static List<Integer> getCardList(List<Integer> valueList,
			List<Integer> currentCardList) {
		// Maps each value to one held card of that value using CheckCardTypeMgr.getCardsValue,
		// working on a copy so the hand itself is not changed and no card is used twice.
		List<Integer> cardList = new ArrayList<Integer>();
		List<Integer> tempList = new ArrayList<Integer>();
		tempList.addAll(currentCardList);
		for (int value : valueList) {
			for (int card : tempList) {
				if (CheckCardTypeMgr.getCardsValue(card) == value) {
					cardList.add(card);
					// The removal from the list being iterated is followed at once by break, so
					// the for-each loop never advances over the changed list.
					tempList.remove(Integer.valueOf(card));
					break;
				}
			}
		}
		// Example: values [7,7] with only one held card of value 7 fill one slot, so the sizes
		// differ and null is returned.
		if (cardList.size() != valueList.size()) {
			LOGGER.error("result list size is not same as begin array,valueList:"+valueList.toString()+",result cardList:"+cardList.toString()+" ,currentCardList:"+currentCardList.toString());
			return null;
		}
		return cardList;
	}

	/**
	 * 机器人被动出单张
	 * 
	 * @param cardInfo
	 * @param lastInfo
	 * @param isMust
	 *            是否必须出牌
	 * @param isFromMax 
	 *            是否从大牌开始找
	 * @return
	 */
	private static ChuPaiInfo getRobotPassiveDan(CardInfo cardInfo,ChuPaiInfo lastInfo, boolean isMust, boolean isFromMax) {
		// getPassiveDanList yields at most one value, so the size check rejects a previous DAN
		// play of any other size.
		ChuPaiInfo info = null;
		List<Integer> tempList = getPassiveDanList(cardInfo, lastInfo, isMust,isFromMax);
		if (tempList != null) {
			if (tempList.size() != lastInfo.getCount()) {
				LOGGER.error("getRobotPassiveDan error: tempList:"+tempList+",chupaiStrategy:"+cardInfo.getChuPaiStrategy()+",current card list:"+cardInfo.getCurrentCards());
				return null;
			}// 起到容错作用
			info = getChuPaiInfo(tempList.get(0), CardType.DAN.getValue(),
					tempList, cardInfo.getCurrentCards());
		}
		return info;
	}

	/**
	 * 通过chuPaiStrategy获取被动出牌数组
	 * 
	 * @param cardInfo
	 * @param lastInfo
	 * @param isMust
	 *            是否必须出牌
	 * @param isFromMax 
	 *            是否从大牌开始找
	 * @return
	 */
	private static List<Integer> getPassiveDanList(CardInfo cardInfo,ChuPaiInfo lastInfo, boolean isMust, boolean isFromMax) {
		// When isMust, tries groups in the order that breaks the least: singles, one card of a
		// pair, a card from a straight longer than five, a triple, the top of a pair run, the top
		// of an airplane, any straight card, then 53 from HUO_JIAN with no comparison. isFromMax
		// takes each group's highest candidate instead of the first above maxCount.
		List<Integer> tempList = null;
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo.getChuPaiStrategy();
		if (isMust) {
			List<List<Integer>> danList = chuPaiStrategy
					.get(CardType.DAN.getValue());
			if (danList != null && danList.size() > 0) {
				List<Integer> danTempList = danList.get(0);
				if (!isFromMax) {
					for (int i = 0; i < danTempList.size(); i++) {
						if (danTempList.get(i) > lastInfo.getMaxCount()) {
							tempList = new ArrayList<Integer>();
							tempList.add(danTempList.get(i));
							break;
						}
					}
				} else {
					// With isFromMax only the highest single is tested; if it does not beat
					// maxCount, lower singles are not tried.
					if (danTempList.get(danTempList.size()-1) > lastInfo.getMaxCount()) {
						tempList = new ArrayList<Integer>();
						tempList.add(danTempList.get(danTempList.size()-1));
					}
				}
			}
			// 拆对子
			if (tempList == null) {
				List<List<Integer>> duiList = chuPaiStrategy
						.get(CardType.DUI.getValue());
				if (duiList != null && duiList.size() > 0) {
					if (!isFromMax) {
						for (int i = 0; i < duiList.size(); i++) {
							if (duiList.get(i).get(0) > lastInfo.getMaxCount()) {
								tempList = new ArrayList<Integer>();
								tempList.add(duiList.get(i).get(0));
								break;
							}
						}
					} else {
						if (duiList.get(duiList.size()-1).get(0) > lastInfo.getMaxCount()) {
							tempList = new ArrayList<Integer>();
							tempList.add(duiList.get(duiList.size()-1).get(0));
						}
					}
				}
			}
			// 拆长于5张的顺子
			if (tempList == null) {
				List<List<Integer>> shunziList = chuPaiStrategy
						.get(CardType.SHUN_ZI.getValue());
				if (shunziList != null && shunziList.size() > 0) {
					if (isFromMax) {
						for (List<Integer> shunziTempList : shunziList) {
							if (shunziTempList.size() > 5) {
								if (shunziTempList.get(shunziTempList.size()-1) > lastInfo
										.getMaxCount()) {
									tempList = new ArrayList<Integer>();
									tempList.add(shunziTempList.get(shunziTempList.size()-1));
									break;
								}
							}
						}
					} else {
						for (List<Integer> shunziTempList : shunziList) {
							if (shunziTempList.size() > 5) {
								// Only the first size-5 positions are candidates, e.g. a
								// seven-card straight offers its two lowest values.
								for (int i = 0; i < shunziTempList.size()-5; i++) {
									if (shunziTempList.get(i) > lastInfo
											.getMaxCount()) {
										tempList = new ArrayList<Integer>();
										tempList.add(shunziTempList.get(i));
										break;
									}
								}
								if (tempList != null) {
									break;
								}
							}
						}
					}
				}
			}
			// 3不带
			if (tempList == null) {
				List<List<Integer>> santiaoList = chuPaiStrategy
						.get(CardType.SAN_BUDAI.getValue());
				if (santiaoList != null && santiaoList.size() > 0) {
					if (!isFromMax) {
						for (int i = 0; i < santiaoList.size(); i++) {
							if (santiaoList.get(i).get(0) > lastInfo
									.getMaxCount()) {
								tempList = new ArrayList<Integer>();
								tempList.add(santiaoList.get(i).get(0));
								break;
							}
						}
					} else {
						if (santiaoList.get(santiaoList.size()-1).get(0) > lastInfo
								.getMaxCount()) {
							tempList = new ArrayList<Integer>();
							tempList.add(santiaoList.get(santiaoList.size()-1).get(0));
						}
					}
				}
			}
			// 拆连对
			if (tempList == null) {
				List<List<Integer>> lianduiList = chuPaiStrategy
						.get(CardType.LIAN_DUI.getValue());
				if (lianduiList != null && lianduiList.size() > 0) {
					if (!isFromMax) {
						for (int i = 0; i < lianduiList.size(); i++) {
							// Takes the top value of each pair run, leaving the lower pairs
							// intact.
							int card = lianduiList.get(i).get(lianduiList.get(i).size()-1);
							if (card > lastInfo.getMaxCount()) {
								tempList = new ArrayList<Integer>();
								tempList.add(card);
								break;
							}

						}
					} else {
						List<Integer> lianduiTempList = lianduiList.get(lianduiList.size()-1);
							if (lianduiTempList.get(lianduiTempList.size()-1) > lastInfo
									.getMaxCount()) {
								tempList = new ArrayList<Integer>();
								tempList.add(lianduiTempList.get(lianduiTempList.size()-1));
							}
					}
				}
			}
			// 拆飞机
			if (tempList == null) {
				List<List<Integer>> feijiList = chuPaiStrategy
						.get(CardType.FEI_JI.getValue());
				if (feijiList != null && feijiList.size() > 0) {
					if (!isFromMax) {
						for (int i = 0; i < feijiList.size(); i++) {
							int card = feijiList.get(i).get(feijiList.get(i).size()-1);
							if (card > lastInfo.getMaxCount()) {
								tempList = new ArrayList<Integer>();
								tempList.add(card);
								break;
							}
	
						}
					} else {
						List<Integer> feiJiTempList = feijiList.get(feijiList.size()-1);
							if (feiJiTempList.get(feiJiTempList.size()-1) > lastInfo
									.getMaxCount()) {
								tempList = new ArrayList<Integer>();
								tempList.add(feiJiTempList.get(feiJiTempList.size()-1));
							}
					}
				}
			}
			// 拆顺子
			if (tempList == null) {
				List<List<Integer>> shunziList = chuPaiStrategy
						.get(CardType.SHUN_ZI.getValue());
				if (shunziList != null && shunziList.size() > 0) {
					if (isFromMax) {
						for (List<Integer> shunziTempList : shunziList) {
							if (shunziTempList.get(shunziTempList.size()-1) > lastInfo
									.getMaxCount()) {
								tempList = new ArrayList<Integer>();
								tempList.add(shunziTempList.get(shunziTempList.size()-1));
								break;
							}
						}
					} else {
						for (List<Integer> shunziTempList : shunziList) {
							for (int i = 0; i < shunziTempList.size(); i++) {
								if (shunziTempList.get(i) > lastInfo
										.getMaxCount()) {
									tempList = new ArrayList<Integer>();
									tempList.add(shunziTempList.get(i));
									break;
								}
							}
							if (tempList != null) {
								break;
							}
						}
					}
				}
			}
			if (tempList == null) {
				List<List<Integer>> huoJianList = chuPaiStrategy.get(CardType.HUO_JIAN.getValue());
				if (huoJianList != null && huoJianList.size() > 0) {
					tempList = new ArrayList<Integer>();
					tempList.add(huoJianList.get(0).get(0));
				}
			}
		} else {
			// When not forced, follows only a previous single below 14, with a single above
			// maxCount that is itself not above 14.
			if (lastInfo.getMaxCount()  < 14) {
				List<List<Integer>> danList = chuPaiStrategy
						.get(CardType.DAN.getValue());
				if (danList != null && danList.size() > 0) {
					for (int i = 0; i < danList.get(0).size(); i++) {
						if (danList.get(0).get(i) > lastInfo.getMaxCount()) {
							if (danList.get(0).get(i) > 14) {
								//若超过A，不能取2非必出
								break;
							}
							tempList = new ArrayList<Integer>();
							tempList.add(danList.get(0).get(i));
							break;
						}
					}
				}
			}
		}
		return tempList;
	}
	
	private static List<Integer> getNumberOfDanList(CardInfo cardInfo,int count) {
		// Collects up to count of the lowest singles, stopping at the first above maxCard, which
		// is 13, or 14 when getHand() is at most 2; it may return fewer than count, which callers
		// catch with a size check.
		List<Integer> tempList = new ArrayList<Integer>();
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo.getChuPaiStrategy();
		List<List<Integer>> danList = chuPaiStrategy.get(CardType.DAN.getValue());
		int maxCard = 13;
		if (cardInfo.getHand() <= 2) {
			maxCard = 14;
		}
		if (danList != null && danList.size() > 0 ) {
			for (int i = 0; i < danList.get(0).size(); i++) {
				if (danList.get(0).get(i) > maxCard || count <= 0) {
					break;
				}
				tempList.add(danList.get(0).get(i));
				count--;
			}
		}
		return tempList;
	}
	
	private static List<Integer> getNumberOfDuiList(CardInfo cardInfo,int count) {
		// Same as getNumberOfDanList for pair groups, adding both values of each pair.
		List<Integer> tempList = new ArrayList<Integer>();
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo.getChuPaiStrategy();
		List<List<Integer>> duiList = chuPaiStrategy.get(CardType.DUI.getValue());
		int maxCard = 13;
		if (cardInfo.getHand() <= 2) {
			maxCard = 14;
		}
		if (duiList != null && duiList.size() > 0 ) {
			for (int i = 0; i < duiList.size(); i++) {
				if (duiList.size() <= 0 || duiList.get(i).get(0) > maxCard || count <= 0) {
					break;
				}
				tempList.addAll(duiList.get(i));
				count--;

			}
		}
		return tempList;
	}

	/**
	 * 机器人被动出对子
	 */
	private static ChuPaiInfo getRobotPassiveDui(CardInfo cardInfo,ChuPaiInfo lastInfo, boolean isMust, boolean isFromMax) {
		
		// When isMust: the first pair above maxCount, else the top of a run longer than four
		// pairs, else two cards of a triple, else two cards of an airplane's top value; the pair
		// step ignores isFromMax. When not forced it follows only a previous pair below 14.
		ChuPaiInfo info = null;
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo.getChuPaiStrategy();

		if (isMust) {
			// 必须出的对子，先出小的,和单张类似
			List<Integer> tempList = null;
				List<List<Integer>> duiList = chuPaiStrategy.get(CardType.DUI.getValue());
				if (duiList != null && duiList.size() > 0) {
					for (int i = 0; i < duiList.size(); i++) {
						if (duiList.get(i).get(0) > lastInfo.getMaxCount()) {
							tempList = new ArrayList<Integer>();
							tempList.addAll(duiList.get(i));
							break;
						}
					}
				}
				// 拆多于4对的连对
				if (tempList == null) {
					List<List<Integer>> lianduiList = chuPaiStrategy.get(CardType.LIAN_DUI.getValue());
					if (lianduiList != null && lianduiList.size() > 0) {
						if (!isFromMax) {
							for (int i = 0; i < lianduiList.size(); i++) {
								// More than 8 values means five pairs or more, so taking the top
								// pair still leaves a run of four.
								if (lianduiList.get(i).size() > 8) {
									int card = lianduiList.get(i).get(lianduiList.get(i).size()-1);
									if (card > lastInfo.getMaxCount()) {
										tempList = new ArrayList<Integer>();
										tempList.addAll(getNumberOfValueList(card, 2));
										break;
									}
								}
							}
						} else {
							if (lianduiList.get(lianduiList.size()-1).size() > 8) {
								List<Integer> lianduiTempList = lianduiList.get(lianduiList.size()-1);
							    if (lianduiTempList.get(lianduiTempList.size()-1) > lastInfo.getMaxCount()) {
									tempList = new ArrayList<Integer>();
									tempList.addAll(getNumberOfValueList(lianduiTempList.get(lianduiTempList.size()-1), 2));
								}
							}
						}
					}
				}
				
				if (tempList == null) {
					List<List<Integer>> santiaoList = chuPaiStrategy.get(CardType.SAN_BUDAI.getValue());
					if (santiaoList != null && santiaoList.size() > 0) {
						if (!isFromMax) {
							for (int i = 0; i < santiaoList.size(); i++) {
								if (santiaoList.get(i).get(0) > lastInfo.getMaxCount()) {
									tempList = new ArrayList<Integer>();
									tempList.addAll(getNumberOfValueList(santiaoList.get(i).get(0), 2));
									break;
								}
							}
						} else {
							if (santiaoList.get(santiaoList.size()-1).get(0) > lastInfo.getMaxCount()) {
								tempList = new ArrayList<Integer>();
								tempList.addAll(getNumberOfValueList(santiaoList.get(santiaoList.size()-1).get(0), 2));
							}
						}
					}
				}
				
				if (tempList == null) {
					List<List<Integer>> lianduiList = chuPaiStrategy.get(CardType.LIAN_DUI.getValue());
					if (lianduiList != null && lianduiList.size() > 0) {
						if (!isFromMax) {
							for (int i = 0; i < lianduiList.size(); i++) {
								if (lianduiList.get(i).size() > 8) {
									int card = lianduiList.get(i).get(lianduiList.get(i).size()-1);
									if (card > lastInfo.getMaxCount()) {
										tempList = new ArrayList<Integer>();
										tempList.addAll(getNumberOfValueList(card, 2));
										break;
									}
								}
							}
						} else {
							if (lianduiList.get(lianduiList.size()-1).size() > 8) {
								List<Integer> lianduiTempList = lianduiList.get(lianduiList.size()-1);
							    if (lianduiTempList.get(lianduiTempList.size()-1) > lastInfo.getMaxCount()) {
									tempList = new ArrayList<Integer>();
									tempList.addAll(getNumberOfValueList(lianduiTempList.get(lianduiTempList.size()-1), 2));
								}
							}
						}
					}
				}
				
				if (tempList == null) {
					List<List<Integer>> feijiList = chuPaiStrategy.get(CardType.FEI_JI.getValue());
					if (feijiList != null && feijiList.size() > 0) {
						if (!isFromMax) {
							for (int i = 0; i < feijiList.size(); i++) {
								int card = feijiList.get(i).get(feijiList.get(i).size()-1);
								if (card > lastInfo.getMaxCount()) {
									tempList = new ArrayList<Integer>();
									tempList.addAll(getNumberOfValueList(card, 2));
									break;
								}
							}
						} else {
							List<Integer> feiJiTempList = feijiList.get(feijiList.size()-1);
						    if (feiJiTempList.get(feiJiTempList.size()-1) > lastInfo.getMaxCount()) {
								tempList = new ArrayList<Integer>();
								tempList.addAll(getNumberOfValueList(feiJiTempList.get(feiJiTempList.size()-1), 2));
							}
						}
					}
				}
			if (tempList != null) {
				info = getChuPaiInfo(tempList.get(0), CardType.DUI.getValue(),	tempList, cardInfo.getCurrentCards());
			}
		} else {
			if (lastInfo.getMaxCount() < 14) {
				List<Integer> tempList = null;
				List<List<Integer>> duiList = chuPaiStrategy.get(CardType.DUI.getValue());
				if (duiList != null && duiList.size() > 0) {
					// The loop keeps going after a match and breaks only at a pair above 14, so
					// the last qualifying pair found, not the first, is kept.
					for (int i = 0; i < duiList.size(); i++) {
						if (duiList.get(i).get(0) > lastInfo.getMaxCount()) {
							if (duiList.get(i).get(0) > 14) {
								//若超过A，不能取2非必出
								break;
							}
							tempList = new ArrayList<Integer>();
							tempList.addAll(duiList.get(i));
						}
					}
				}
				
				if (tempList != null) {
					if (tempList.size() != lastInfo.getCount()) {
						LOGGER.error("getRobotPassiveDui error: tempList:"+tempList+",chupaiStrategy:"+cardInfo.getChuPaiStrategy()+",current card list:"+cardInfo.getCurrentCards());
						return null;
					}// 起到容错作用
					info = getChuPaiInfo(tempList.get(0), CardType.DUI.getValue(),
							tempList, cardInfo.getCurrentCards());
				}
			}
		}
		return info;
	}
	
	
	/**
	 * 机器人被动出顺子
	 * 
	 * @param cardInfo
	 * @param lastInfo
	 * @return
	 */
	private static ChuPaiInfo getRobotPassiveShunzi(CardInfo cardInfo,ChuPaiInfo lastInfo) {
		// Uses only stored straights: one of equal length is taken whole if its first value beats
		// maxCount; one that is one or two cards longer offers a window sliding from its low end,
		// and the first window starting above maxCount is taken. Longer straights are skipped.
		ChuPaiInfo info = null;
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo.getChuPaiStrategy();
		List<List<Integer>> shunziList = chuPaiStrategy.get(CardType.SHUN_ZI.getValue());
		if (shunziList != null && shunziList.size() > 0) {
			List<Integer> tempList = null;
			// The outer loop stops only on an equal-length match, so a window from a later
			// straight can replace an earlier one.
			for (int i = 0; i < shunziList.size(); i++) {
				List<Integer> shunzi = shunziList.get(i);
				if (shunzi.size() < lastInfo.getCount()) {
					continue;
				}
				if (shunzi.size() == lastInfo.getCount()) {
					if (shunzi.get(0) > lastInfo.getMaxCount()) {
						tempList = new ArrayList<Integer>();
						tempList.addAll(shunziList.get(i));
						break;
					}
				} else {
					int more = shunzi.size()- lastInfo.getCount();
					if (more > 2) {
						continue;
					}
					
					// Example: previous five-card straight with maxCount 6 and a stored 5..11:
					// windows start at 5, 6 and 7, and 7..11 is taken.
					for (int h = 0; h <= more; h++) {
						if (shunzi.get(h) > lastInfo.getMaxCount()) {
							tempList = new ArrayList<Integer>();
							for (int j = h; j < h + lastInfo.getCount(); j++) {
								tempList.add(shunzi.get(j));
							}
							break;
						}
							
					}
				}
				
			}
			if (tempList != null) {
				if (tempList.size() != lastInfo.getCount()) {
					LOGGER.error("getRobotPassiveShunzi error: tempList:"+tempList+",chupaiStrategy:"+cardInfo.getChuPaiStrategy()+",current card list:"+cardInfo.getCurrentCards());
					return null;
				}// 起到容错作用
				info = getChuPaiInfo(tempList.get(0), CardType.SHUN_ZI.getValue(),
						tempList, cardInfo.getCurrentCards());
			}
			return info;
		}
		return info;
	}

	/**
	 * 机器人被动出三带x
	 */
	private static ChuPaiInfo getRobotPassiveSanDaiX(CardInfo cardInfo,ChuPaiInfo lastInfo) {
		// Picks a triple from SAN_BUDAI groups above maxCount and not 15, keeping the last one
		// found since the loop does not break, else the first airplane triple above maxCount; then
		// adds one single or one pair through the capped helpers, and the size check drops the
		// play when no kicker fits.
		ChuPaiInfo info = null;
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo.getChuPaiStrategy();
		List<List<Integer>> sanbudaiList = chuPaiStrategy.get(CardType.SAN_BUDAI.getValue());
		List<List<Integer>> feijiList = chuPaiStrategy.get(CardType.FEI_JI.getValue());

		int x = lastInfo.getCount() - 3;// 带牌的张数
		List<Integer> tempList = null;
		if (sanbudaiList != null && sanbudaiList.size() > 0) {
			for (int i = 0; i < sanbudaiList.size(); i++) {
				if (sanbudaiList.get(i).get(0) > lastInfo.getMaxCount()
						&& sanbudaiList.get(i).get(0) != 15) {
					tempList = new ArrayList<Integer>();
					tempList.addAll(sanbudaiList.get(i));
				}
			}
		}
		if (tempList == null && feijiList != null && feijiList.size() > 0) {
			for (int i = 0; i < feijiList.size(); i++) {
				int size = feijiList.get(i).size() / 3;
				for (int j = 0; j < size; j++) {
					if (feijiList.get(i).get(j * 3) > lastInfo.getMaxCount()) {
						tempList = getNumberOfValueList(feijiList.get(i).get(j * 3), 3);
						break;
					}
				}
				if (tempList != null) {
					break;
				}
			}
		}
		if (tempList != null) {
			if (x == 1) {
				tempList.addAll(getNumberOfDanList(cardInfo, 1));
			} else if (x == 2) {
				tempList.addAll(getNumberOfDuiList(cardInfo, 1));
			}
			if (tempList.size() == lastInfo.getCount()) {
				int cardType = 0;
				switch (x) {
					case 0:
						cardType = CardType.SAN_BUDAI.getValue();
						break;
					case 1:
						cardType = CardType.SAN_DAIYI.getValue();
						break;
					case 2:
						cardType = CardType.SAN_DAIER.getValue();
						break;
					default:
						break;
				}
				info = getChuPaiInfo(tempList.get(0), cardType, tempList,cardInfo.getCurrentCards());
			}
		}
		return info;
	}

	/**
	 * 机器人被动出连对方案
	 * 
	 * @param cardInfo
	 * @param lastInfo
	 * @return
	 */
	private static ChuPaiInfo getRobotPassiveLiandui(CardInfo cardInfo,ChuPaiInfo lastInfo) {
		// Takes a stored pair run of the same length whose first value beats maxCount, or a window
		// of the right length from a longer run, moving one pair at a time. The outer loop does
		// not stop on a match, so the last run that yields one is used.
		ChuPaiInfo info = null;
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo.getChuPaiStrategy();
		List<List<Integer>> lianduiList = chuPaiStrategy.get(CardType.LIAN_DUI.getValue());
		List<Integer> tempList = null;
		if (lianduiList != null && lianduiList.size() > 0) {
			for (int i = 0; i < lianduiList.size(); i++) {
				if (lianduiList.get(i).size() == lastInfo.getCount()) {
					if (lianduiList.get(i).get(0) > lastInfo.getMaxCount()) {
						tempList = new ArrayList<Integer>();
						tempList.addAll(lianduiList.get(i));
					}
				} else {
					// Example: previous [5,5,6,6,7,7] with maxCount 5 and a stored run 4..8 of ten
					// values: more is 2, windows start at 4, 5 and 6, and [6,6,7,7,8,8] is taken.
					int more = (lianduiList.get(i).size() - lastInfo.getCount())
							/ 2;// 计算多出几对
					if (more > 0) {
						for (int j = 0; j <= more; j++) {
							if (lianduiList.get(i).get(j * 2) > lastInfo.getMaxCount()) {
								tempList = new ArrayList<Integer>();
								for (int h = j * 2; h < j * 2 + lastInfo.getCount(); h++) {
									tempList.add(lianduiList.get(i).get(h));
								}
								if (tempList != null) {
									break;
								}
							}
						}
					}
				}
			}
		}
		if (tempList != null) {
			if (tempList.size() != lastInfo.getCount()) {
				LOGGER.error("getRobotPassiveLiandui error: tempList:"+tempList+",chupaiStrategy:"+cardInfo.getChuPaiStrategy()+",current card list:"+cardInfo.getCurrentCards());
				return null;
			}// 起到容错作用
			info = getChuPaiInfo(tempList.get(0), CardType.LIAN_DUI.getValue(),
					tempList, cardInfo.getCurrentCards());
		}
		return info;
	}

	
	/**
	 * 获取当前手牌的实际单张或者双张的数量，忽略可被三带或者飞机带走的单张和对子
	 * @param cardInfo
	 * @return
	 */
	public static int getDanAndShuangCount(CardInfo cardInfo) {
		// Counts singles plus pair groups, then subtracts the airplane triples and the SAN_BUDAI
		// triples that could carry them, each only when singles or pairs outnumber those triples.
		// The result is clamped at 0 and logged at error level whenever it is 0 or less.
		int hand = 0;
		Map<Integer, List<List<Integer>>> chuPaiStrategy = cardInfo.getChuPaiStrategy();
		List<List<Integer>> danList = chuPaiStrategy.get(CardType.DAN.getValue());
		List<List<Integer>> sanbudai = chuPaiStrategy.get(CardType.SAN_BUDAI.getValue());
		List<List<Integer>> feiji = chuPaiStrategy.get(CardType.FEI_JI.getValue());
		List<List<Integer>> dui = chuPaiStrategy.get(CardType.DUI.getValue());
		if (danList != null) {
			hand += danList.get(0).size();
		}
		if (dui != null) {
			hand += dui.size();
		}
		int subtractHand = 0;
		if (feiji != null) {
			int tempHand = 0;
			for (List<Integer> feijiList : feiji) {
				tempHand += feijiList.size() / 3;
			}
			if ((danList != null && danList.get(0).size() > tempHand) 
					|| (dui != null && dui.size() > tempHand)) {
				subtractHand += tempHand;
			}
		}
		if (sanbudai != null) {
			int tempHand = 0;
			tempHand += sanbudai.size();
			if ((danList != null && danList.get(0).size() > tempHand)
					|| (dui != null && dui.size() > tempHand)) {
				subtractHand += tempHand;
			}
		}
		// Example: singles 3,7,9, one pair and one triple give 4; singles outnumber the one
		// triple, so 1 is subtracted, leaving 3.
		hand -= subtractHand;
		if (hand <= 0) {
			LOGGER.error("hand is less than 0,hand:"+hand+",chuPaiStrategy"+chuPaiStrategy);
			hand = 0;
		}
		return hand;
	}

}
