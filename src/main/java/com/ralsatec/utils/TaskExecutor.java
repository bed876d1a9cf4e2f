/*
 * Provides one shared thread pool through getInstance; execute submits work to it and logs a
 * submission failure rather than throwing it.
 */
package com.ralsatec.utils;

import android.annotation.SuppressLint;

import com.ralsatec.error.ErrorUtils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 */
public class TaskExecutor {
    public ThreadPoolExecutor executor = null;
	public static volatile TaskExecutor instance = null;
	@SuppressLint({"NewApi"})
	public TaskExecutor() {
		// Threads above the core size start only when the 128-slot queue is full. Once the queue
		// is full and MAX_POOL_SIZE threads are busy, new tasks are rejected and execute logs the
		// error.
		executor = new ThreadPoolExecutor(
				CORE_POOL_SIZE
				, MAX_POOL_SIZE
				, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS
				, new LinkedBlockingDeque<Runnable>(128)
		);
	}
	public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * For example, 8 CPUs give min(7,4)=4 core threads and 17 at most, while 1 CPU gives
	 * max(2,0)=2 core threads and 3 at most.
	 */
	public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
	public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
	/**
	 * Idle threads above the core count end after this many seconds.
	 */
	public static final int KEEP_ALIVE_SECONDS = 30;

	/**
	 * 获取单例对象
	 */
	public static TaskExecutor getInstance() {
		if (instance == null) {
			synchronized (TaskExecutor.class) {
				if (instance == null) {
					instance = new TaskExecutor();
				}
			}
		}
		return instance;
	}

	/**
	 * 异步执行任务
	 */
	public void execute(Runnable command) {
		// 提交任务失败（如队列已满被拒绝）时只记录异常，不向调用方抛出
		try {
			executor.execute(command);
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}
}
