/*
 * Two shared executors live in static fields and are created lazily: a fixed-size scheduled pool
 * for repeating tasks, and a single-thread executor that runs submitted work one item at a time in
 * submission order. Call getInstance before execute or the thread methods, because only
 * getInstance creates the single executor. The scheduled pool is also rebuilt by
 * scheduleAtFixedRate after shutdownScheduled has cleared it.
 */
package app.executor;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {
    public static ScheduledExecutorService scheduledExecutor;
    public static ExecutorService singleExecutor;
    public static ExecutorManager instance;
    /**
     * Read only when a scheduled pool is built, so a change affects the next pool, not one already
     * running.
     */
    public static int poolSize = 2;//核心线程池大小

    /**
     * Each call refills any executor field that is null, so a call after shutdownScheduled builds
     * a new scheduled pool.
     */
    public static ExecutorManager getInstance() {
        if (instance == null) {
            instance = new ExecutorManager();
        }
        if (scheduledExecutor == null) {
            scheduledExecutor = Executors.newScheduledThreadPool(poolSize);
        }
        if (singleExecutor == null) {
            singleExecutor = Executors.newSingleThreadExecutor();
        }
        return instance;
    }

    public void shutdownScheduled() {
        if (scheduledExecutor != null) {
            // Under the default policy, periodic tasks stop after shutdown. Clearing the field
            // lets the next caller build a fresh pool.
            scheduledExecutor.shutdown();
            scheduledExecutor = null;
        }
    }

    /**
     * 定时、循环执行任务
     *
     * @param task         要执行的任务
     * @param initialDelay 延迟执行时间(秒)
     * @param period       每次执行间隔时间(秒)
     */
    public void scheduleAtFixedRate(Runnable task, long initialDelay, long period) {
        if (scheduledExecutor == null) {
            scheduledExecutor = Executors.newScheduledThreadPool(poolSize);
        }
        // Both values are in seconds: an initialDelay of 5 and a period of 60 run the task at 5 s,
        // 65 s, 125 s and so on.
        scheduledExecutor.scheduleAtFixedRate(task, initialDelay, period, TimeUnit.SECONDS);
    }

    public void execute(@NonNull Runnable runnable) {
        singleExecutor.execute(runnable);
    }

    public void executeThread(Thread thread) {
        executeThreadWithPriority(thread, Thread.NORM_PRIORITY);
    }

    /**
     * The thread is never started; its run method executes on the shared worker. An out-of-range
     * value such as 15 (above MAX_PRIORITY 10) falls back to NORM_PRIORITY 5.
     */
    public void executeThreadWithPriority(Thread thread, int priority) {
        if (priority > Thread.MAX_PRIORITY || priority < Thread.MIN_PRIORITY) {
            priority = Thread.NORM_PRIORITY;
        }
        thread.setPriority(priority);
        final Thread target = thread;
        final int workerPriority = priority;
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Thread worker = Thread.currentThread();
                int previous = worker.getPriority();
                worker.setPriority(workerPriority);
                try {
                    target.run();
                } finally {
                    // Restoring in finally keeps the changed priority from leaking into the next
                    // queued task, even if run throws.
                    worker.setPriority(previous);
                }
            }
        });
    }
}
