// Stand-in of the game server: the timer job that adds a robot to the room it is given.
package com.game.job;

import com.game.room.SolnoVikRoom;

import java.util.function.Consumer;

public class RobotAddJob implements Consumer<Object> {
	public void accept(Object room) {
		((SolnoVikRoom) room).addRobot();
	}
}
