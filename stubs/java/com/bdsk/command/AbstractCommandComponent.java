// Stand-in of the game server: finds the command classes of a package by their annotation.
package com.bdsk.command;

import com.bdsk.util.ClassUtil;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractCommandComponent<A extends Annotation> {
	private Map<Short, Object> commands;

	public abstract String getName();

	public abstract String getCommandPacketName();

	public abstract Class<A> getAnnotationClass();

	public abstract Short getNodeType(A annotation);

	public synchronized Object getCommand(short code) {
		if (commands == null) {
			commands = new HashMap<>();
			for (Class<?> clazz : ClassUtil.getClasses(getCommandPacketName())) {
				A annotation = clazz.getAnnotation(getAnnotationClass());
				if (annotation != null) {
					commands.put(getNodeType(annotation), ClassUtil.newInstance(clazz));
				}
			}
		}
		return commands.get(code);
	}
}
