// Stand-in of the game server: one player's game coin log of a round (WriterLog writes it).
package com.game.entity.info;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class GameCoinLogInfo {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public BigDecimal getResult() {
		return (BigDecimal) values.get("result");
	}

	public void setBaseCoin(BigDecimal baseCoin) { values.put("baseCoin", baseCoin); }
	public void setBet(BigDecimal bet) { values.put("bet", bet); }
	public void setDeduction(BigDecimal deduction) { values.put("deduction", deduction); }
	public void setId(long id) { values.put("id", id); }
	public void setResult(BigDecimal result) { values.put("result", result); }
	public void setRealDeduction(BigDecimal realDeduction) { values.put("realDeduction", realDeduction); }
	public void setUserId(int userId) { values.put("userId", userId); }
	public void setRoomType(int roomType) { values.put("roomType", roomType); }
	public void setOwnerId(int ownerId) { values.put("ownerId", ownerId); }
	public void setCreateTime(Date createTime) { values.put("createTime", createTime); }
	public void setCards(String cards) { values.put("cards", cards); }
	public void setRoomId(int roomId) { values.put("roomId", roomId); }
	public void setGameType(int gameType) { values.put("gameType", gameType); }
	public void setCurNum(int curNum) { values.put("curNum", curNum); }
	public void setGameMode(int gameMode) { values.put("gameMode", gameMode); }
	public void setMaiMa(BigDecimal maiMa) { values.put("maiMa", maiMa); }
	public void setRoomCategory(int roomCategory) { values.put("roomCategory", roomCategory); }
	public void setPdkBet(int pdkBet) { values.put("pdkBet", pdkBet); }
	public void setFirstPlayerid(int firstPlayerid) { values.put("firstPlayerid", firstPlayerid); }
	public void setBombCount(int bombCount) { values.put("bombCount", bombCount); }
	public void setTurn(int turn) { values.put("turn", turn); }
	public void setPond(String pond) { values.put("pond", pond); }
	public void setTotalBet(String totalBet) { values.put("totalBet", totalBet); }
	public void setParam1(String param1) { values.put("param1", param1); }

	@Override
	public String toString() {
		return values.toString();
	}
}
