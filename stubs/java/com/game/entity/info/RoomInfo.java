// Stand-in of the game server: a room's settings.
package com.game.entity.info;

import java.math.BigDecimal;
import java.util.Date;

public class RoomInfo {
	private int id;
	private int gameMode;
	private int roomType;
	private int specialType;
	private int fanBei;
	private int maxTurnTimes;
	private BigDecimal baseCoin;
	private int advancedOption;
	private int currentGames;
	private BigDecimal limitCoin;
	private int clubId;
	private boolean isSystem;
	private boolean isPrivate;
	private int roomPassword;
	private int playerCount;
	private int autoStart;
	private Date expireTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGameMode() {
		return gameMode;
	}

	public void setGameMode(int gameMode) {
		this.gameMode = gameMode;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public int getSpecialType() {
		return specialType;
	}

	public void setSpecialType(int specialType) {
		this.specialType = specialType;
	}

	public int getFanBei() {
		return fanBei;
	}

	public void setFanBei(int fanBei) {
		this.fanBei = fanBei;
	}

	public int getMaxTurnTimes() {
		return maxTurnTimes;
	}


	public BigDecimal getBaseCoin() {
		return baseCoin;
	}

	public void setBaseCoin(BigDecimal baseCoin) {
		this.baseCoin = baseCoin;
	}

	public int getAdvancedOption() {
		return advancedOption;
	}

	public void setAdvancedOption(int advancedOption) {
		this.advancedOption = advancedOption;
	}

	public int getCurrentGames() {
		return currentGames;
	}

	public void setCurrentGames(int currentGames) {
		this.currentGames = currentGames;
	}

	public BigDecimal getLimitCoin() {
		return limitCoin;
	}

	public void setLimitCoin(BigDecimal limitCoin) {
		this.limitCoin = limitCoin;
	}

	public int getClubId() {
		return clubId;
	}

	public void setClubId(int clubId) {
		this.clubId = clubId;
	}

	public boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(boolean isSystem) {
		this.isSystem = isSystem;
	}

	public boolean getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public int getRoomPassword() {
		return roomPassword;
	}

	public void setRoomPassword(int roomPassword) {
		this.roomPassword = roomPassword;
	}

	public int getPlayerCount() {
		return playerCount;
	}

	public void setPlayerCount(int playerCount) {
		this.playerCount = playerCount;
	}

	public int getAutoStart() {
		return autoStart;
	}

	public void setAutoStart(int autoStart) {
		this.autoStart = autoStart;
	}


	public void setExpireTime(Date expireTime) {
		this.expireTime = expireTime;
	}
}
