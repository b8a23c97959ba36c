/*
 * Exposes one process-wide reentrant read-write lock as its read and write halves; every call
 * returns the same two lock objects.
 */
package unnamed;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ReadWriteLocks {

    private static final ReadWriteLock lock = new ReentrantReadWriteLock();

    public static Lock readLock() {
        return lock.readLock();
    }

    public static Lock writeLock() {
        return lock.writeLock();
    }
}
