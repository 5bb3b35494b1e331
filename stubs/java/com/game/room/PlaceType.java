// Stand-in of the game server: the state of a place.
package com.game.room;

public enum PlaceType {
	UNPREPARE, PREPARE, PLAYING
}
