// Stand-in of the game server: the annotation it finds the module's classes by.
package com.bdsk.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface IGame {
	int type();
	String desc() default "";
}
