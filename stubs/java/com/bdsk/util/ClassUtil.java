// Stand-in of the game server: lists the classes of a package on the class path.
package com.bdsk.util;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ClassUtil {
	/** 包下的类 (不含子包)，类路径为目录 */
	public static List<Class<?>> getClasses(String packageName) {
		List<Class<?>> classes = new ArrayList<>();
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			Enumeration<URL> urls = loader.getResources(packageName.replace('.', '/'));
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				File[] files = new File(URLDecoder.decode(url.getFile(), StandardCharsets.UTF_8)).listFiles();
				for (File file : files == null ? new File[0] : files) {
					String name = file.getName();
					if (name.endsWith(".class") && !name.contains("$")) {
						classes.add(Class.forName(packageName + "." + name.substring(0, name.length() - 6), true, loader));
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("scan package " + packageName, e);
		}
		return classes;
	}

	public static Object newInstance(Class<?> clazz, Object... args) {
		try {
			for (java.lang.reflect.Constructor<?> constructor : clazz.getConstructors()) {
				if (constructor.getParameterCount() == args.length) {
					return constructor.newInstance(args);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("create " + clazz.getName(), e);
		}
		throw new IllegalStateException("no constructor for " + clazz.getName());
	}
}
