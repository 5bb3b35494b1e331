// Stand-in of the game server: the timer.
package com.bdsk.timer;

public interface ITimerComponent {
	/** job 是 Consumer<Object>，到时以 data 调用；repeat 为 -1 时每 interval 毫秒重复，直到 deleteJob */
	void addDelayJob(String name, Class<?> job, long delay, int repeat, long interval, Object data);

	void deleteJob(String name);
}
