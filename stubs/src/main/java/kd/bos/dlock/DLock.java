/*
 * Stand-in for the platform's distributed lock: one lock per key for this process; close releases
 * what this lock object holds.
 */
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class DLock implements AutoCloseable {

    private static final Map<String, ReentrantLock> LOCKS = new ConcurrentHashMap<>();

    private final ReentrantLock lock;
    private int holds;

    private DLock(String key) {
        this.lock = LOCKS.computeIfAbsent(key, k -> new ReentrantLock());
    }

    public static DLock create(String key) {
        return new DLock(key);
    }

    public void lock() {
        lock.lock();
        holds++;
    }

    public void unlock() {
        lock.unlock();
        holds--;
    }

    /** Gives back the holds this lock object took. */
    @Override
    public void close() {
        while (holds > 0) {
            unlock();
        }
    }
}
