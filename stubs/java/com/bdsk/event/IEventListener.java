// Stand-in of the game server: an event listener.
package com.bdsk.event;

public interface IEventListener {
	void onEvent(EventArg arg);
}
