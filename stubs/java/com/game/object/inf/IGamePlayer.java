// Stand-in of the game server: a player connected to the server.
package com.game.object.inf;

import com.bdsk.type.ModuleType;
import com.game.entity.info.AutoFightInfo;
import com.game.entity.info.PlayerClubInfo;
import com.game.entity.info.PlayerInfo;
import com.game.pb.CommonMsgProto;

import java.math.BigDecimal;

public interface IGamePlayer {
	int getPlayerID();

	PlayerInfo getPlayerInfo();

	boolean isRobot();

	/** 改变金币，结果为负时拒绝 */
	boolean addCoin(long gameId, BigDecimal coin, int type);

	void addGameTimes(boolean isWin);

	void addPlayerClubCoin(long gameId, int coin, int type);

	PlayerClubInfo getCurPlayerClubInfo();

	void sendPacket(CommonMsgProto.CommonMsgPB.Builder msg);

	Object getModule(ModuleType type);

	boolean isOnline();

	void setOnline(boolean isOnline);

	String getIp();

	/** 未开启自动战斗时为 null */
	AutoFightInfo getAutoFight();
}
