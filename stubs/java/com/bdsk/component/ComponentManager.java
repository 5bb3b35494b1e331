// Stand-in of the game server: the components by name.
package com.bdsk.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentManager {
	private static final ComponentManager INSTANCE = new ComponentManager();
	private final Map<String, Object> components = new ConcurrentHashMap<>();

	public static ComponentManager getInstance() {
		return INSTANCE;
	}

	public void addComponent(String name, Object component) {
		components.put(name, component);
	}

	public Object getComponent(String name) {
		return components.get(name);
	}
}
