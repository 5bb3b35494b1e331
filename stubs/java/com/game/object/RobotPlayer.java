// Stand-in of the game server: a robot player; its packets go nowhere.
package com.game.object;

import com.game.object.inf.IRobotPlayer;
import com.game.pb.CommonMsgProto;

import java.math.BigDecimal;

public class RobotPlayer extends GamePlayer implements IRobotPlayer {
	private int gameCount;
	private int totalCount;

	public RobotPlayer(int id) {
		super(id, BigDecimal.ZERO, "");
		getPlayerInfo().setIsRobot(true);
		getPlayerInfo().setNickName("robot" + id);
	}

	@Override
	public void sendPacket(CommonMsgProto.CommonMsgPB.Builder msg) {
	}

	public void setGameCount(int gameCount) {
		this.gameCount = gameCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
