// Stand-in of the game server: runs its jobs on the server's loop.
package com.bdsk.timer;

import com.bdsk.util.ClassUtil;
import com.bdsk.util.TimeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class TimerComponent implements ITimerComponent {
	private final Map<String, Job> jobs = new LinkedHashMap<>();

	private static class Job {
		Consumer<Object> task;
		long nextTime;
		int repeat;
		long interval;
		Object data;
	}

	@SuppressWarnings("unchecked")
	public void addDelayJob(String name, Class<?> job, long delay, int repeat, long interval, Object data) {
		Job item = new Job();
		item.task = (Consumer<Object>) ClassUtil.newInstance(job);
		item.nextTime = TimeUtil.getSysCurTimeMillis() + delay;
		item.repeat = repeat;
		item.interval = interval;
		item.data = data;
		jobs.put(name, item);
	}

	public void deleteJob(String name) {
		jobs.remove(name);
	}

	/** 运行到期的任务 */
	public void update(long now) {
		for (Map.Entry<String, Job> entry : new ArrayList<>(jobs.entrySet())) {
			Job job = entry.getValue();
			if (jobs.get(entry.getKey()) != job || job.nextTime > now) {
				continue;
			}
			if (job.repeat == 0) {
				jobs.remove(entry.getKey());
			} else if (job.repeat > 0) {
				job.repeat--;
			}
			job.nextTime = now + job.interval;
			job.task.accept(job.data);
		}
	}
}
