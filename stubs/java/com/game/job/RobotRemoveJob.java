// Stand-in of the game server: the timer job that takes a robot away from the room it is given.
package com.game.job;

import com.game.room.SolnoVikRoom;

import java.util.function.Consumer;

public class RobotRemoveJob implements Consumer<Object> {
	public void accept(Object room) {
		((SolnoVikRoom) room).removeRobot();
	}
}
