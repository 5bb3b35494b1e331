/*
 * Classifies a played hand of card values into one of the CardType shapes. Each is* check reads
 * the count and value array from ChuPaiInfo. Only when it matches does it write the shape code and
 * a ranking value (maxCount) back into that object, so the first check that passes decides what
 * the object holds. The checks rely on the value array being sorted ascending, so that equal
 * values sit together. getCardsCountAndIndexMap groups adjacent equal values into runs, and
 * checkIsContinue tests those runs for consecutive values.
 */
package com.solnovik.cardtype;

import com.solnovik.info.ChuPaiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 牌型判断
 *
 */
public class CheckCardTypeMgr {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(CheckCardTypeMgr.class.getName());
	
	/**
	 * 获取牌的值
	 * 过滤花色
	 * A、2排在K之后
	 * 
	 * @param card 1-54
	 * @return 3-15，大小王为53、54
	 */
	public static int getCardsValue(int card) {
		//小王、大王
		if(card == 53 || card == 54){
			return card;
		}
		// Cards 1-52 are ranked by remainder: remainders 3..12 stay as they are, while 0, 1 and 2
		// become 13, 14 and 15 so they rank above 12. For example, card 13 gives 13, card 14 gives
		// 14 and card 15 gives 15.
		int value = card%13;
		if(value <= 2){
			value = value + 13;
		}
		return value;
	}
	
	/**
	 * @return
	 * Map<连续牌数量, List<牌值>>
	 */
	public static Map<Integer, List<Integer>> getCardsCountAndIndexMap(int[] card){
		// Keys are how many times a value repeats in a row, and each list holds those values in
		// the order met. For example, [3,3,3,5,7,7] gives {3:[3], 1:[5], 2:[7]}. Equal values that
		// are not adjacent form separate runs.
		Map<Integer, List<Integer>> countAndIndexMap = new HashMap<>();
		// A null array logs and returns null. An empty array skips the loop and yields an empty
		// map.
		if(card == null){
			LOGGER.error("card is null");
			return null;
		}
		int index = 0;
		int count = 0;
		for(int i = 0;i < card.length; i++){
			if(i == 0){
				index = card[i];
			}
			if(index == card[i]){
				count++;
			}else{
				List<Integer> indexList = countAndIndexMap.get(count);
				if(indexList == null){
					indexList = new ArrayList<>();
					countAndIndexMap.put(count, indexList);
				}
				indexList.add(index);
				index = card[i];
				count = 1;
			}
			
			// The last run has no following value to close it, so it is filed here once the final
			// element has been counted.
			if(i == card.length - 1){
				List<Integer> indexList = countAndIndexMap.get(count);
				if(indexList == null){
					indexList = new ArrayList<>();
					countAndIndexMap.put(count, indexList);
				}
				indexList.add(index);
			}
		}
		
		// Run lengths times run counts should add back up to the array length. A mismatch is only
		// logged, and the map is still returned.
		int sum = 0;
		for(int i : countAndIndexMap.keySet()){
			sum += countAndIndexMap.get(i).size()*i;
		}
		if(sum != card.length){
			LOGGER.error("count is not the same!before card arry:"+getCardString(card) + ", after:" + countAndIndexMap);
		}
		return countAndIndexMap;
	}
	
	public static String getCardString(int[] card){
		StringBuilder sb = new StringBuilder();
		for(int i : card){
			sb.append(i + ", ");
		}
		return sb.toString();
	}
	
	/**
	 * 判断是否是某种类型的牌
	 */
	public static boolean checkIsOneCardType(int type, ChuPaiInfo chuPaiInfo){
		// type must be one of the codes 1..14. The matching is* call both answers and, on success,
		// records the shape and maxCount in chuPaiInfo.
		CardType cardType = CardType.parse(type);
		switch (cardType) {
		case DAN:
			return isDan(chuPaiInfo);
		case DUI:
			return isDuiZi(chuPaiInfo);
		case LIAN_DUI:
			return isLianDui(chuPaiInfo);
		case SAN_BUDAI:
			return isSanBuDai(chuPaiInfo);
		case SAN_DAIYI:
			return isSanDaiYi(chuPaiInfo);
		case SAN_DAIER:
			return isSanDaiEr(chuPaiInfo);
		case FEI_JI:
			return isFeiJi(chuPaiInfo);
		case FEIJI_DAIDAN:
			return isFeiJiDaiDan(chuPaiInfo);
		case FEIJI_DAIDUI:
			return isFeiJiDaiDui(chuPaiInfo);
		case SHUN_ZI:
			return isShunZi(chuPaiInfo);
		case SI_DAIER:
			return isSiDaiEr(chuPaiInfo);
		case SI_DAIDUI:
			return isSiDaiDui(chuPaiInfo);
		case ZHA_DAN:
			return isBomb(chuPaiInfo);
		case HUO_JIAN:
			return isWangZha(chuPaiInfo);
		default:
			break;
		}
		return false;
	}
	
	/**
	 * 一次能出的牌型
	 * 一次出牌，判断是否能打
	 */
	public static boolean checkCanPlayInOne(ChuPaiInfo chuPaiInfo){
		//5张牌以下
		if(chuPaiInfo.getCount() < 5){
			// Order matters because the first check that passes writes its shape. Four equal cards
			// fail isSanDaiYi, since their run has length 4 and not 3, so they reach isBomb.
			if(isDan(chuPaiInfo)){
				return true;
			}
			if(isDuiZi(chuPaiInfo)){
				return true;
			}
			if(isSanDaiYi(chuPaiInfo)){
				return true;
			}
			if(isSanBuDai(chuPaiInfo)){
				return true;
			}
			if(isBomb(chuPaiInfo)){
				return true;
			}
			if(isWangZha(chuPaiInfo)){
				return true;
			}
		}else{
			//判断顺子
			if(isShunZi(chuPaiInfo)){
				return true;
			}
			if(isLianDui(chuPaiInfo)){
				return true;
			}
			if(isSanDaiEr(chuPaiInfo)){
				return true;
			}
			if(isFeiJi(chuPaiInfo)){
				return true;
			}
			if(isFeiJiDaiDan(chuPaiInfo)){
				return true;
			}
			if(isFeiJiDaiDui(chuPaiInfo)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断是否是单牌
	 */
	public static boolean isDan(ChuPaiInfo chuPaiInfo){
		if(chuPaiInfo.getCount() != 1){
			return false;
		}
		chuPaiInfo.setMaxCount(chuPaiInfo.getChuPaiValueAry()[0]);
		chuPaiInfo.setCardType(CardType.DAN.getValue());
		return true;
	}
	
	/**
	 * 判断是否是对子
	 */
	public static boolean isDuiZi(ChuPaiInfo chuPaiInfo){
		//判断牌数量是否为2
		if(chuPaiInfo.getCount() == 2){
			//判断两张牌的值是否相同
			int[] chuPaiValueAry = chuPaiInfo.getChuPaiValueAry();
			// Jokers 53 and 54 differ, so a joker pair is not a pair here and is left to
			// isWangZha.
			if(chuPaiValueAry[0]==chuPaiValueAry[1]){
				chuPaiInfo.setCardType(CardType.DUI.getValue());
				chuPaiInfo.setMaxCount(chuPaiValueAry[0]);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断是否是飞机带单牌
	 */
	public static boolean isFeiJiDaiDan(ChuPaiInfo chuPaiInfo){
		return isFeiJiDaiChiBang(chuPaiInfo, CardType.FEIJI_DAIDAN.getValue(), 1);
	}
	
	/**
	 * 判断是否是飞机带对子
	 */
	public static boolean isFeiJiDaiDui(ChuPaiInfo chuPaiInfo){
		return isFeiJiDaiChiBang(chuPaiInfo, CardType.FEIJI_DAIDUI.getValue(), 2);
	}
	
	/**
	 * 判断是否是王炸
	 */
	public static boolean isWangZha(ChuPaiInfo chuPaiInfo){
		if(chuPaiInfo.getCount() == 2){
			int[] chuPaiValueAry = chuPaiInfo.getChuPaiValueAry();
			//王炸
			if(chuPaiValueAry[0] == 53 && chuPaiValueAry[1] == 54){
				chuPaiInfo.setCardType(CardType.HUO_JIAN.getValue());
				chuPaiInfo.setMaxCount(chuPaiValueAry[1]);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断是否是三不带
	 */
	public static boolean isSanBuDai(ChuPaiInfo chuPaiInfo){
		if(chuPaiInfo.getCount() != 3){
			return false;
		}
		return isSanDaiX(chuPaiInfo, CardType.SAN_BUDAI.getValue());
	}
	
	/**
	 * 判断是否是三带一
	 */
	public static boolean isSanDaiYi(ChuPaiInfo chuPaiInfo){
		if(chuPaiInfo.getCount() != 4){
			return false;
		}
		return isSanDaiX(chuPaiInfo, CardType.SAN_DAIYI.getValue());
	}
	
	/**
	 * 判断是否是三带二
	 */
	public static boolean isSanDaiEr(ChuPaiInfo  chuPaiInfo){
		if(chuPaiInfo.getCount() != 5){
			return false;
		}
		return isSanDaiX(chuPaiInfo, CardType.SAN_DAIER.getValue());
	}
	
	/**
	 * 判断是否是三带X(不带、带一、带二)
	 */
	public static boolean isSanDaiX(ChuPaiInfo chuPaiInfo, int cardType){
		if(chuPaiInfo.getCount() < 3 || chuPaiInfo.getCount() > 5){
			return false;
		}
		//chuPaiInfo.count == 5,带二
		//chuPaiInfo.count == 4,带一牌
		//chuPaiInfo.count == 3,不带

		int x = chuPaiInfo.getCount() - 3;
		Map<Integer, List<Integer>> cardCountAndIndexMap = getCardsCountAndIndexMap(chuPaiInfo.getChuPaiValueAry());

		List<Integer> threeList = cardCountAndIndexMap.get(3);
		if(threeList != null){
			//判断是否有带的牌
			if(x > 0 && cardCountAndIndexMap.get(x) == null){
				return false;
			}
			
			chuPaiInfo.setMaxCount(threeList.get(0));
			chuPaiInfo.setCardType(cardType);
			return true;
		}
		return false;
		
	}
	
	/**
	 * 判断是否是四代二
	 */
	public static boolean isSiDaiEr(ChuPaiInfo chuPaiInfo){
		if(chuPaiInfo.getCount() != 6){
			return false;
		}
		return isSiDaiX(chuPaiInfo, CardType.SI_DAIER.getValue());
	}
	
	/**
	 * 判断是否是四代两对
	 */
	public static boolean isSiDaiDui(ChuPaiInfo chuPaiInfo){
		if(chuPaiInfo.getCount() != 8){
			return false;
		}
		return isSiDaiX(chuPaiInfo, CardType.SI_DAIDUI.getValue());
	}
	
	/**
	 * 判断是否是四带X(二，两对)
	 */
	public static boolean isSiDaiX(ChuPaiInfo chuPaiInfo, int cardType){
		if(chuPaiInfo.getCount() < 6 || chuPaiInfo.getCount() > 8){
			return false;
		}
		
		//chuPaiInfo.count == 6,带单牌
		//chuPaiInfo.count == 8,带对子
		
		int x = (chuPaiInfo.getCount() - 4)/2;
		Map<Integer, List<Integer>> cardCountAndIndexMap = getCardsCountAndIndexMap(chuPaiInfo.getChuPaiValueAry());
		//判断是否有4的牌
		List<Integer> fourList = cardCountAndIndexMap.get(4);
		if(x == 1){
			//带两张牌
			if(fourList != null && chuPaiInfo.getChuPaiValueAry().length==6){
				chuPaiInfo.setMaxCount(fourList.get(0));
				chuPaiInfo.setCardType(cardType);
				return true;
			}
		}else{
			//带两对，或两个四张
			if(fourList != null && fourList.size()==2){
				//最大值取大的
				chuPaiInfo.setMaxCount(fourList.get(1));
				chuPaiInfo.setCardType(cardType);
				return true;
			}else{
				List<Integer> xList = cardCountAndIndexMap.get(x);
				// For example, [3,3,3,3,6,6,8,8] gives {4:[3],2:[6,8]} and passes with maxCount 3.
				if(fourList != null && xList != null &&xList.size()==2){
					chuPaiInfo.setMaxCount(fourList.get(0));
					chuPaiInfo.setCardType(cardType);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断是否是顺子
	 */
	public static boolean isShunZi(ChuPaiInfo chuPaiInfo){
		//顺子最低5个，最高12个
		if(chuPaiInfo.getCount() < 5){
			return false;
		}
		int[] chuPaiValueAry = chuPaiInfo.getChuPaiValueAry();
		//判断是否是连续的牌
		if(checkIsContinue(chuPaiValueAry, 1)){
			chuPaiInfo.setMaxCount(chuPaiValueAry[0]);
			chuPaiInfo.setCardType(CardType.SHUN_ZI.getValue());
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否是连对
	 */
	public static boolean isLianDui(ChuPaiInfo chuPaiInfo){
		//连对最低3对6个
		if(chuPaiInfo.getCount() < 6){
			return false;
		}
		int[] chuPaiValueAry = chuPaiInfo.getChuPaiValueAry();
		//判断是否是连续的对子
		if(checkIsContinue(chuPaiValueAry, 2)){
			// Here the last and highest value is recorded as maxCount.
			chuPaiInfo.setMaxCount(chuPaiValueAry[chuPaiValueAry.length - 1]);
			chuPaiInfo.setCardType(CardType.LIAN_DUI.getValue());
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否是飞机
	 */
	public static boolean isFeiJi(ChuPaiInfo chuPaiInfo){
		if(chuPaiInfo.getCount() < 6){
			return false;
		}
		int[] chuPaiValueAry = chuPaiInfo.getChuPaiValueAry();
		// Needs runs of exactly three with consecutive values. For example, [7,7,7,8,8,8] records
		// maxCount 7, the lowest triple.
		if(checkIsContinue(chuPaiValueAry, 3)){
			int maxCount = chuPaiValueAry[0];
			chuPaiInfo.setMaxCount(maxCount);
			chuPaiInfo.setCardType(CardType.FEI_JI.getValue());
			return true;
		}
		
		return false;
	}
	
	/**
	 * 飞机带翅膀(单或对)
	 * @param cardType
	 * 				飞机带单或对
	 * @param chiBang
	 * 				1带单，2带对
	 */
	public static boolean isFeiJiDaiChiBang(ChuPaiInfo chuPaiInfo, int cardType, int chiBang){
		if(chiBang != 1 && chiBang != 2){
			return false;
		}
		//飞机，判断三连
		Map<Integer, List<Integer>> cardCountAndIndexMap = getCardsCountAndIndexMap(chuPaiInfo.getChuPaiValueAry());
		//判断是否有3的牌
		List<Integer> indexList = cardCountAndIndexMap.get(3);
		// With single wings, a quad counts as a triple plus one loose card. Its value joins the
		// triple list, which is then re-sorted ascending.
		if(chiBang == 1){//带单牌
			if(indexList == null){
				indexList = new ArrayList<>();
			}
			//判断是否有4的牌
			List<Integer> fourList = cardCountAndIndexMap.get(4);
			if(fourList != null){
				//把4拆成一个3，一个单牌
				indexList.addAll(fourList);
				indexList.sort((o1, o2)->{
					return o1 - o2;
				});
			}
		}
		// At least two triples are needed, each one higher than the one before. A triple of 2s
		// (value 15) cannot follow another triple.
		if(indexList == null || indexList.size() < 2){
			return false;
		}
		for(int i = 0; i < indexList.size()-1; i++){
			if(indexList.get(i)+1 != indexList.get(i+1) || indexList.get(i+1) == 15){
				return false;
			}
		}
		
		if(chiBang == 1){
			int count = indexList.size();
			// Each triple carries one single, so the total must be 4 cards per triple. For
			// example, [3,3,3,4,4,4,7,9] gives 8-6=2 and passes.
			if(chuPaiInfo.getChuPaiList().size() - count*3 != count){
				return false;
			}
		}else if(chiBang == 2){//带对子
			// Wing pairs are counted as pairs plus two per quad. There must be one pair per triple
			// and 5 cards per triple in all, e.g. [3,3,3,4,4,4,6,6,8,8] has 2 triples, 2 pairs and
			// 10 cards.
			int count = 0;
			List<Integer> wingIndexList = cardCountAndIndexMap.get(chiBang);
			if(wingIndexList != null){
				count += wingIndexList.size();
			}
			List<Integer> fourIndexList = cardCountAndIndexMap.get(4);
			if(fourIndexList != null){
				count += fourIndexList.size()*2;
			}
			if(count != indexList.size()|| chuPaiInfo.getChuPaiList().size() - count*5 != 0){
				return false;
			}
		}
		
		int maxCount = indexList.get(0);
		chuPaiInfo.setMaxCount(maxCount);
		chuPaiInfo.setCardType(cardType);
		return true;
	}
	
	
	/**
	 * 判断是否是炸弹
	 */
	public static boolean isBomb(ChuPaiInfo chuPaiInfo){
		if(chuPaiInfo.getCount() != 4){
			return false;
		}
		int[] chuPaiValueAry = chuPaiInfo.getChuPaiValueAry();
		for(int i = 0; i < chuPaiValueAry.length - 1; i++){
			if(chuPaiValueAry[i] != chuPaiValueAry[i + 1]){
				return false;
			}
		}
		chuPaiInfo.setMaxCount(chuPaiValueAry[0]);
		chuPaiInfo.setCardType(CardType.ZHA_DAN.getValue());
		return true;
	}
	
	//continueLen>=2表示连续多张，2连续对，3飞机
	private static boolean checkIsContinue(int[] chuPaiValueAry, int continueLen){
		// The length must split evenly into groups of continueLen, so 7 cards can never be
		// consecutive pairs.
		if(chuPaiValueAry.length % continueLen != 0){
			return false;
		}
		//含2或王的不能连
		if(chuPaiValueAry[chuPaiValueAry.length - 1] >= 15){
			return false;
		}
		if(continueLen > 1){//连续多牌，先判断是否有continueLen的牌，在判断牌大小是否连续
			Map<Integer, List<Integer>> chuPaiCountAndIndexMap = getCardsCountAndIndexMap(chuPaiValueAry);
			// Only runs of exactly continueLen count, and there must be length/continueLen of
			// them, so every card sits in such a run. For example, [3,3,4,4,5,5] gives
			// {2:[3,4,5]}: three runs for six cards.
			List<Integer> chuPaiList = chuPaiCountAndIndexMap.get(continueLen);
			if(chuPaiList == null){
				return false;
			}
			if(continueLen == 2){
				if(chuPaiList != null && chuPaiList.size() != chuPaiValueAry.length/2){
					return false;
				}
			}else{
				//连续3
				if(chuPaiList != null && chuPaiList.size() != chuPaiValueAry.length/3){
					return false;
				}
			}
			//判断牌是否有连续
			for(int i = 0; i < chuPaiList.size() - 1; i++){
				if(chuPaiList.get(i) != (chuPaiList.get(i+1) - 1)){
					return false;
				}
			}
		}else{
			// continueLen is 1 here, so i+continueLen is the next index and each value must be one
			// below it.
			for(int i = 0;i < chuPaiValueAry.length-1; i++){
				if(chuPaiValueAry[i] != (chuPaiValueAry[i+continueLen] - 1)){
					return false;
				}
			}
		}
		
		return true;
	}
	
}
