// Stand-in of the game server: the club of a room.
package com.game.entity.info;

public class ClubInfo {
	private boolean ruleOptional;

	public boolean getRuleOptional() {
		return ruleOptional;
	}

	public void setRuleOptional(boolean ruleOptional) {
		this.ruleOptional = ruleOptional;
	}
}
