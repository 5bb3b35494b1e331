// Stand-in of the game server: the room a game runs in.
package com.game.object.inf;

import com.game.entity.info.ClubInfo;
import com.game.entity.info.RoomInfo;
import com.game.pb.RoomMsgProto;

public interface IBaseRoom {
	RoomInfo getRoomInfo();

	RoomMsgProto.RoomInfoPB getRoomInfoPB();

	/** 金币房为金币，房卡房为房间积分 */
	double getPlayerCoin(IGamePlayer player);

	boolean isClubCoinRoom();

	ClubInfo getClubInfo();

	void addCurrentGameTimes();
}
