// Stand-in of the game server: a player's integral and counts in a card room.
package com.game.entity.info;

import java.math.BigDecimal;

public class RoomCardCoinInfo {
	private boolean isExist;
	private BigDecimal integral = BigDecimal.ZERO;
	private int winTimes;
	private int zhuangTimes;
	private int tuiZhuTimes;
	private int ziMoTimes;
	private int dianPaoTimes;
	private int qiangZhuangTimes;
	private int roomId;
	private int userId;
	private int clubId;

	public boolean getIsExist() {
		return isExist;
	}

	public void setIsExist(boolean isExist) {
		this.isExist = isExist;
	}

	public BigDecimal getIntegral() {
		return integral;
	}

	public void setIntegral(BigDecimal integral) {
		this.integral = integral;
	}

	public int getWinTimes() {
		return winTimes;
	}

	public void setWinTimes(int winTimes) {
		this.winTimes = winTimes;
	}

	public int getZhuangTimes() {
		return zhuangTimes;
	}

	public void setZhuangTimes(int zhuangTimes) {
		this.zhuangTimes = zhuangTimes;
	}

	public int getTuiZhuTimes() {
		return tuiZhuTimes;
	}

	public void setTuiZhuTimes(int tuiZhuTimes) {
		this.tuiZhuTimes = tuiZhuTimes;
	}

	public int getZiMoTimes() {
		return ziMoTimes;
	}

	public void setZiMoTimes(int ziMoTimes) {
		this.ziMoTimes = ziMoTimes;
	}

	public int getDianPaoTimes() {
		return dianPaoTimes;
	}

	public void setDianPaoTimes(int dianPaoTimes) {
		this.dianPaoTimes = dianPaoTimes;
	}

	public int getQiangZhuangTimes() {
		return qiangZhuangTimes;
	}

	public void setQiangZhuangTimes(int qiangZhuangTimes) {
		this.qiangZhuangTimes = qiangZhuangTimes;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getClubId() {
		return clubId;
	}

	public void setClubId(int clubId) {
		this.clubId = clubId;
	}
}
