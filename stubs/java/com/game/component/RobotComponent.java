// Stand-in of the game server: hands out robot players from a pool.
package com.game.component;

import com.game.component.inf.IRobotComponent;
import com.game.object.RobotPlayer;
import com.game.object.inf.IRobotPlayer;

public class RobotComponent implements IRobotComponent {
	/** 机器人的用户 id 从此开始 */
	private static final int FIRST_ROBOT_ID = 900001;
	private final int poolSize;
	private int count;

	public RobotComponent(int poolSize) {
		this.poolSize = poolSize;
	}

	public IRobotPlayer getRobotPlayer() {
		if (count >= poolSize) {
			return null;
		}
		return new RobotPlayer(FIRST_ROBOT_ID + count++);
	}
}
