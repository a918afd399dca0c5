/*
 * Stand-in for the platform's thread pool factory: named executors of daemon threads.
 */
package kd.bos.threads;

public final class ThreadPools {

    private ThreadPools() {
    }

    public static ThreadPool newCachedThreadPool(String name, int coreSize, int maxSize) {
        return new ThreadPool(name, coreSize, maxSize);
    }

    public static ThreadPool newFixedThreadPool(String name, int size) {
        return new ThreadPool(name, size, size);
    }
}
