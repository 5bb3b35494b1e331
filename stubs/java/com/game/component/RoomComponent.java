// Stand-in of the game server: leaving rooms and the players' card-room integral.
package com.game.component;

import com.game.entity.info.RoomCardCoinInfo;
import com.game.object.inf.IGamePlayer;
import com.game.room.BaseRoom;

import java.util.HashMap;
import java.util.Map;

public class RoomComponent {
	/** 私人房间开局后的有效时间 */
	private static final long PRIVATE_ROOM_EXPIRE_TIME = 24 * 3600 * 1000L;
	private final Map<String, RoomCardCoinInfo> roomCardInfos = new HashMap<>();

	public static long getPrivateRoomExpireTime(int clubId) {
		return PRIVATE_ROOM_EXPIRE_TIME;
	}

	public RoomCardCoinInfo getPlayerRoomCardInfo(int roomId, int userId) {
		return roomCardInfos.get(roomId + "_" + userId);
	}

	/** 进入房卡房的玩家 */
	public void addPlayerRoomCardInfo(int roomId, int userId, int clubId) {
		roomCardInfos.computeIfAbsent(roomId + "_" + userId, k -> {
			RoomCardCoinInfo info = new RoomCardCoinInfo();
			info.setIsExist(true);
			info.setRoomId(roomId);
			info.setUserId(userId);
			info.setClubId(clubId);
			return info;
		});
	}

	public boolean exitRoom(BaseRoom room, IGamePlayer player, int type) {
		return room.removePlayer(player, type);
	}
}
