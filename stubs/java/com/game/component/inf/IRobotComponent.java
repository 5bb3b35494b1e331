// Stand-in of the game server: the component that hands out robot players.
package com.game.component.inf;

import com.game.object.inf.IRobotPlayer;

public interface IRobotComponent {
	/** 机器人用完时为 null */
	IRobotPlayer getRobotPlayer();
}
