// Stand-in of the game server: an event and its data.
package com.bdsk.event;

public class EventArg {
	private final Object source;
	private final int type;
	private final Object data;

	public EventArg(Object source, int type) {
		this(source, type, null);
	}

	public EventArg(Object source, int type, Object data) {
		this.source = source;
		this.type = type;
		this.data = data;
	}

	public Object getSource() {
		return source;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
