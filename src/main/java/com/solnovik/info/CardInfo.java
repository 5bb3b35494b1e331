/*
 * Holds one player's hand and the data derived from it: the raw card ids, the sorted value array,
 * a map from count to card values, the last play, and a strategy map that groups cards by type.
 * playCard takes a play's cards out of the hand, then tidyCard rebuilds the derived data. When
 * analysis is on, PlayCardMgr.analyzeCard fills chuPaiStrategy and getHandCount turns it into the
 * stored hand count. reset clears the hand for reuse but leaves maxDanZhang and initCardsScore
 * unchanged.
 */
package com.solnovik.info;

import com.solnovik.cardtype.CardType;
import com.solnovik.cardtype.CheckCardTypeMgr;
import com.solnovik.cardtype.PlayCardMgr;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CardInfo {
	private final static Logger LOGGER = LoggerFactory.getLogger(CardInfo.class);
	private List<Integer> currentCards = new LinkedList<>();//原始牌
	private int[] cardsValueAry;//牌值
	private Map<Integer,List<Integer>> countAndIndexMap = new HashMap<>(); //数量 牌值的Map 比如{4:[1,3,10]} 代表 1和3和10是炸弹 
	private ChuPaiInfo chuPaiInfo;
	private int initCardsScore;
	
	/**
	 * Keyed by card type value, and each entry is a list of card groups. Because it is a TreeMap,
	 * iteration runs in ascending type order.
	 */
	Map<Integer,List<List<Integer>>> chuPaiStrategy = new TreeMap<>();
	//最大单张
	private int maxDanZhang;
	// 手数
	private int hand;
	public void reset(){
		currentCards.clear();
		countAndIndexMap.clear();
		chuPaiInfo = null;  
		cardsValueAry = null;
		chuPaiStrategy.clear();
		hand =0;
	} 
	public List<Integer> getCurrentCards() {
		return currentCards;
	}
	public void setCurrentCards(List<Integer> currentCards) {
		this.currentCards = currentCards;
	}
	public void addCard(Integer card){
		currentCards.add(card);
	}
	
	public boolean playCard(ChuPaiInfo info,boolean isAnalyze){
		// Works on a copy so that a play the hand cannot cover returns false and leaves the hand
		// unchanged. remove(Object) takes out one occurrence at a time: for a hand [5,5,7], the
		// play [5,5] succeeds but [5,5,5] fails.
		List<Integer> leftCards = new LinkedList<>(currentCards);
		for(Integer card:info.getChuPaiList()){
			if(!leftCards.remove(card)){
				return false;
			}
		}
		// Updates the existing list in place, so a list already returned by getCurrentCards
		// reflects the new hand.
		currentCards.retainAll(leftCards);
		this.chuPaiInfo = info;
		tidyCard(isAnalyze);
		return true;
	}
	
	public int getCardCount(){
		return currentCards.size();
	}
	
	public boolean isContainCard(List<Integer> cardList){
		for(int card:cardList){
			if(!currentCards.contains(card))return false;
		}
		return true;
	}
	//分析牌的信息
	public void tidyCard(boolean isAnalyze){
		// With an empty hand, the method returns here and the previous value array, count map and
		// maxDanZhang stay as they were.
		if(currentCards.size()==0) return;
		
		cardsValueAry = new int[currentCards.size()];
		
		for(int i=0;i<currentCards.size();i++){
			cardsValueAry[i] = CheckCardTypeMgr.getCardsValue(currentCards.get(i));
		}
		
		// An ascending sort makes the last element the highest value, which is what maxDanZhang
		// reads below.
		Arrays.sort(cardsValueAry);
		countAndIndexMap = CheckCardTypeMgr.getCardsCountAndIndexMap(cardsValueAry);
		maxDanZhang = cardsValueAry[cardsValueAry.length-1];
		if(isAnalyze){
			PlayCardMgr.analyzeCard(this);
			// Relies on analyzeCard having just filled chuPaiStrategy, because getHandCount reads
			// only that map.
			setHand(getHandCount());
			LOGGER.error("分析牌型："+chuPaiStrategy+",手数:"+hand);
		}
		LOGGER.error("current card:"+currentCards.toString());
	}
	public Map<Integer, List<Integer>> getCountAndIndexMap() {
		return countAndIndexMap;
	}
	public void setCountAndIndexMap(Map<Integer, List<Integer>> countAndIndexMap) {
		this.countAndIndexMap = countAndIndexMap;
	}
	public ChuPaiInfo getChuPaiInfo() {
		return chuPaiInfo;
	}
	public void setChuPaiInfo(ChuPaiInfo chuPaiInfo) {
		this.chuPaiInfo = chuPaiInfo;
	}
	public int[] getCardsValueAry() {
		return cardsValueAry;
	}
	public void setCardsValueAry(int[] cardsValueAry) {
		this.cardsValueAry = cardsValueAry;
	}
	public int getInitCardsScore() {
		return initCardsScore;
	}
	public void setInitCardsScore(int initCardsScore) {
		this.initCardsScore = initCardsScore;
	}
	public Map<Integer, List<List<Integer>>> getChuPaiStrategy() {
		return chuPaiStrategy;
	}
	public void setChuPaiStrategy(Map<Integer, List<List<Integer>>> chuPaiStrategy) {
		this.chuPaiStrategy = chuPaiStrategy;
	}
	/**
	 * 清除没有牌的牌型
	 */
	public void clearChuPaiStrategy(){
		// keySet is a live view, so iterator.remove deletes the whole entry from chuPaiStrategy.
		Set<Integer> tempList = chuPaiStrategy.keySet();
		Iterator<Integer> iterator = tempList.iterator();
 		while(iterator.hasNext()){
 			Integer cardType = iterator.next();
 			if(chuPaiStrategy.get(cardType).size()==0){
 				iterator.remove();
 			}
		}
	}
	//手数
	public int getHandCount(){
		// Starts by counting one hand per card group across all types.
		int hand=0;
		for(List<List<Integer>> info:chuPaiStrategy.values()){
			hand+=info.size();
		}
		
		List<List<Integer>> danList= chuPaiStrategy.get(CardType.DAN.getValue());
		List<List<Integer>> sanbudai= chuPaiStrategy.get(CardType.SAN_BUDAI.getValue());
		List<List<Integer>> feiji= chuPaiStrategy.get(CardType.FEI_JI.getValue());
		List<List<Integer>> dui= chuPaiStrategy.get(CardType.DUI.getValue());
		
		//这里是剔除单牌和对子当做三带的情况
		int subtractHand=0;
		// All singles sit in the first DAN group, and each single is its own hand. For DAN
		// [[3,5,9]], the loop above counts 1 and this adds 2, giving 3.
		if(danList!=null&&danList.get(0)!=null){
			hand+=danList.get(0).size()-1;
		}
		
		if(feiji!=null){
			int tempHand=0;
			for(List<Integer> feijiList:feiji){
				// Each plane group holds triples, so size/3 gives the number of triples; for
				// example, six cards of two ranks gives 2.
				tempHand+=feijiList.size()/3;
			}
			//根据单牌和对子 把飞机牌算成三带一
			if((danList!=null&&danList.get(0).size()>=tempHand)||(dui!=null&&dui.size()>=tempHand)){
				subtractHand+=tempHand;
			}
		}
		
		if(sanbudai!=null){
			int tempHand=0;
			tempHand+=sanbudai.size();
			//根据单牌和对子 把三不带算成三带一
			if((danList!=null&&danList.get(0).size()>=tempHand)||(dui!=null&&dui.size()>=tempHand)){
				subtractHand+=tempHand;
			}
		}
		hand-=subtractHand;
		// A count at or below zero is logged and clamped to 0.
		if(hand<=0){
			LOGGER.error("hand is less than 0,hand:"+hand+",chuPaiStrategy"+chuPaiStrategy);
			hand=0; 
		}
		return hand;
	}
	public void setHand(int hand) {
		this.hand = hand;
	}
	public int getHand() {
		return hand;
	}
	public int getMaxDanZhang() {
		return maxDanZhang;
	}
	public void setMaxDanZhang(int maxDanZhang) {
		this.maxDanZhang = maxDanZhang;
	}
	
	
	
}
