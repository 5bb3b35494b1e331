/*
 * Defines the game's fourteen play shapes, each with a fixed integer code from 1 to 14 that
 * callers store and pass around. parse turns a code back into its constant, and getDesc turns a
 * code into a Chinese label. Both return null for a code outside that range.
 */
package com.solnovik.cardtype;

public enum CardType {
	DAN(1),//单牌
	DUI(2),//对子
	LIAN_DUI(3),//连对
	SAN_BUDAI(4),//三不带
	SAN_DAIYI(5),//三代一
	SAN_DAIER(6),//三带二
	FEI_JI(7),//飞机
	FEIJI_DAIDAN(8),//飞机带单
	FEIJI_DAIDUI(9),//飞机带对
	SHUN_ZI(10),//顺子(12345...,不含2)
	SI_DAIER(11),//四带二
	SI_DAIDUI(12),//四代两对
	ZHA_DAN(13),//炸弹
	HUO_JIAN(14)//火箭
	;

	private final int value;

	CardType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	/**
	 * Searches values() in order and returns null instead of throwing when no constant has the
	 * code, e.g. parse(0) or parse(15).
	 */
	public static CardType parse(int type){
		CardType[] items = values();
		for(CardType item : items){
			if(item.getValue() == type){
				return item;
			}
		}
		return null;
	}
	
	public static String getDesc(int type){
		String result = null;
		CardType cardType = parse(type);
		// An unknown code returns null before the switch is reached.
		if (cardType == null) {
			return result;
		}
		switch (cardType) {
		case DAN:
			result = "单牌";
			break;
		case DUI:
			result = "对子";
			break;
		case LIAN_DUI:
			result = "连对";
			break;
		case SAN_BUDAI:
			result = "三不带";
			break;
		case SAN_DAIYI:
			result = "三带一";
			break;
		case SAN_DAIER:
			result = "三带二";
			break;
		case FEI_JI:
			result = "飞机";
			break;
		case FEIJI_DAIDAN:
			result = "飞机带单";
			break;
		case FEIJI_DAIDUI:
			result = "飞机带双";
			break;
		case SHUN_ZI:
			result = "顺子";
			break;
		case SI_DAIER:
			result = "四带二";
			break;
		case SI_DAIDUI:
			result = "四带对";
			break;
		case ZHA_DAN:
			result = "炸弹";
			break;
		case HUO_JIAN:
			result = "火箭";
			break;
		default:
			break;
		}
		return result;
	}
}
