/*
 * Stand-in for the platform's transactions: required() joins the running transaction of the
 * thread or starts one with a snapshot of the store; requiresNew() always snapshots.
 */
package kd.bos.db.tx;

import kd.bos.orm.MemoryStore;

public final class TX {

    private static final ThreadLocal<TXHandle> CURRENT = new ThreadLocal<>();

    private TX() {
    }

    public static TXHandle required() {
        TXHandle running = CURRENT.get();
        if (running != null) {
            return new TXHandle(null) {
                @Override
                public void markRollback() {
                    running.markRollback();
                }

                @Override
                public void close() {
                }
            };
        }
        return requiresNew();
    }

    public static TXHandle requiresNew() {
        TXHandle handle = new TXHandle(MemoryStore.snapshot());
        CURRENT.set(handle);
        return handle;
    }

    static void end(TXHandle handle) {
        if (CURRENT.get() == handle) {
            CURRENT.remove();
        }
    }
}
