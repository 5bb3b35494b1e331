/*
 * Describes one play: its card ids, their values sorted ascending, and the card count, taken from
 * the list given to the constructor. cardType and maxCount are left at 0 until their setters are
 * called. compareTo uses those fields to decide whether this play beats another one.
 */
package com.solnovik.info;

import com.solnovik.cardtype.CardType;
import com.solnovik.cardtype.CheckCardTypeMgr;

import java.util.Arrays;
import java.util.List;

public class ChuPaiInfo implements Comparable<ChuPaiInfo>{
	private List<Integer> chuPaiList;
	private int[] chuPaiValueAry;
	private int maxCount;
	private int count;
	private int cardType;
	
	public ChuPaiInfo(List<Integer> chupaiInfo) {
		// Keeps a reference to the list passed in, and count is fixed from its size at
		// construction.
		this.chuPaiList = chupaiInfo;
		this.count = chupaiInfo.size();
		chuPaiValueAry = new int[count];
		for(int i=0;i<chuPaiList.size();i++){
			chuPaiValueAry[i] = CheckCardTypeMgr.getCardsValue(chuPaiList.get(i));
		}
		Arrays.sort(chuPaiValueAry);
	}
	public List<Integer> getChuPaiList() {
		return chuPaiList;
	}

	public void setChuPaiList(List<Integer> chuPaiList) {
		this.chuPaiList = chuPaiList;
	}

	public int getMaxCount() {
		return maxCount;
	}
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getCardType() {
		return cardType;
	}
	public void setCardType(int cardType) {
		this.cardType = cardType;
	}
	public int[] getChuPaiValueAry() {
		return chuPaiValueAry;
	}
	public void setChuPaiValueAry(int[] chuPaiValueAry) {
		this.chuPaiValueAry = chuPaiValueAry;
	}
	/**
	 * A positive result means this play beats o. If o is a rocket, the result is -1 before this
	 * play's type is checked, so two rockets each return -1. Plays of the same type and count
	 * compare by maxCount: 9 against 7 gives 2. Otherwise the result is -1 unless this play is a
	 * bomb.
	 */
	public int compareTo(ChuPaiInfo o) {
		if(o.getCardType()==CardType.HUO_JIAN.getValue()){
			return -1;
		}
		if(getCardType()==CardType.HUO_JIAN.getValue()){
			return 1;
		}
		
		if(this.cardType==o.getCardType()){
			if(count==o.getCount()){
				return this.maxCount-o.getMaxCount();
			}else{
				return -1;
			}
		}else if(this.cardType==CardType.ZHA_DAN.getValue()){
			// A bomb beats any type whose value is below ZHA_DAN. For other types it falls back to
			// comparing maxCount.
			if(o.getCardType()<CardType.ZHA_DAN.getValue()){
				return 1;
			}else{
				return this.maxCount-o.getMaxCount();
			}
		}else{
			//除了炸弹其他的牌型只能相同的牌相比
			return -1;
		}
	}
	
	
}
