// Stand-in of the game server: an action on a game's clock.
package com.game.action;

import com.game.BaseGame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 创建后 delay 毫秒到期，到期后每次 update 都执行 executeImp，直到 finish
 */
public class BaseGameAction<T extends BaseGame> {
	protected final Logger logger = LoggerFactory.getLogger(getClass());
	private final long delay;
	private long createTick;
	private boolean isFinished;

	public BaseGameAction() {
		this(0);
	}

	public BaseGameAction(int delay) {
		this.delay = delay;
	}

	public BaseGameAction(int delay, int repeat) {
		this(delay);
	}

	public void executeImp(T game, long tick) {
		finish(tick);
	}

	public void finish(long tick) {
		isFinished = true;
	}

	public boolean isFinished() {
		return isFinished;
	}

	/** 加入游戏时由游戏记下当时的时钟 */
	public void setCreateTick(long createTick) {
		this.createTick = createTick;
	}

	public boolean isDue(long tick) {
		return tick >= createTick + delay;
	}
}
