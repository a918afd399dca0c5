/*
 * Stand-in for the platform's transaction handle: markRollback restores the store as it was when
 * the transaction began; close ends it.
 */
package kd.bos.db.tx;

import java.util.Map;

import kd.bos.orm.MemoryStore;

public class TXHandle implements AutoCloseable {

    private final Map<String, Map<Long, Map<String, Object>>> snapshot;
    private boolean rolledBack;

    TXHandle(Map<String, Map<Long, Map<String, Object>>> snapshot) {
        this.snapshot = snapshot;
    }

    public void markRollback() {
        if (snapshot != null && !rolledBack) {
            MemoryStore.restore(snapshot);
            rolledBack = true;
        }
    }

    @Override
    public void close() {
        TX.end(this);
    }
}
