package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each new thread with the prefix and a running number: "worker #1", "worker #2", ...
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The counter is atomic, so threads made at the same time get distinct numbers, starting
        // at 1.
        return new Thread(runnable, prefix + count.incrementAndGet());
    }
}
