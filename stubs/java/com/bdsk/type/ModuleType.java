// Stand-in of the game server: the player's modules.
package com.bdsk.type;

public enum ModuleType {
	CLUB
}
