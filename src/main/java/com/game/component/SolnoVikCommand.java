/*
 * Supplies this command component's settings: handlers are looked up in the com.solnovik.command
 * package by the ICode annotation, and each is keyed by that annotation's code().
 */
package com.game.component;

import com.bdsk.command.AbstractCommandComponent;
import com.bdsk.command.ICode;
import com.bdsk.type.IComponent;

@IComponent(desc="斗地主协议")
public class SolnoVikCommand extends AbstractCommandComponent<ICode> {
	
	/**
	 * A public, non-final static, returned unchanged by getName.
	 */
	public static String NAME = "SolnoVikCommand";
	
	@Override
	public String getName() {
		return NAME;
	}
	
	@Override
	public String getCommandPacketName() {
		return "com.solnovik.command";
	}

	@Override
	public Class<ICode> getAnnotationClass() {
		return ICode.class;
	}
	
	@Override
	public Short getNodeType(ICode annotation) {
		return annotation.code();
	}
}
