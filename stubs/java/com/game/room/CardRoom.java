// Stand-in of the game server: a card room: the players' room integral and the records of its rounds.
package com.game.room;

import com.game.entity.info.RoomCardCoinInfo;
import com.game.object.inf.IGamePlayer;
import com.game.redis.GameRedis;

public abstract class CardRoom extends BaseRoom {

	public CardRoom(int id) {
		super(id);
	}

	public boolean isReturnGameChangeCoinRoom() {
		return false;
	}

	/** 房间的历史战绩 */
	public abstract void getGameRecord(IGamePlayer player);

	protected abstract int getCountDownTime();

	@Override
	public boolean addPlayer(IGamePlayer player, int placeIndex, boolean isEnter) {
		boolean flag = super.addPlayer(player, placeIndex, isEnter);
		if (flag) {
			roomc.addPlayerRoomCardInfo(roomInfo.getId(), player.getPlayerID(), roomInfo.getClubId());
		}
		return flag;
	}

	@Override
	public double getPlayerCoin(IGamePlayer player) {
		RoomCardCoinInfo info = roomc.getPlayerRoomCardInfo(roomInfo.getId(), player.getPlayerID());
		return info.getIntegral().doubleValue();
	}

	protected GameRedis getRedis() {
		return GameRedis.getInstance();
	}
}
