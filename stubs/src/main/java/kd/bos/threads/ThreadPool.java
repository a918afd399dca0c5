/*
 * Stand-in for the platform's thread pool: an executor whose tasks run with the request context
 * they were given (or the worker's default one).
 */
package kd.bos.threads;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;

public class ThreadPool {

    private final ThreadPoolExecutor executor;

    ThreadPool(String name, int coreSize, int maxSize) {
        AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(coreSize, maxSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void execute(Runnable task, RequestContext context) {
        executor.execute(() -> {
            RequestContext previous = RequestContext.get();
            RequestContext.set(context);
            try {
                task.run();
            } finally {
                RequestContext.set(previous);
            }
        });
    }
}
