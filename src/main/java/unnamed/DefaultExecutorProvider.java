/*
 * Holds two executors, one for network work and one for other tasks, each running on a single
 * named thread.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * {@code DefaultExecutorProvider} provides default single-thread executors
 */
public class DefaultExecutorProvider implements ExecutorProvider {

    private final ExecutorService networkExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("network worker #"));
    private final ExecutorService workerExecutor = Executors.newFixedThreadPool(1, new NamedThreadFactory("worker #"));

    @Override
    public void shutdown() {
        // shutdownNow tries to interrupt running tasks and drops queued ones, and neither executor
        // can be reused afterwards.
        networkExecutor.shutdownNow();
        workerExecutor.shutdownNow();
    }

    @Override
    public ExecutorService getNetworkExecutor() {
        return networkExecutor;
    }

    @Override
    public ExecutorService getWorkerExecutor() {
        return workerExecutor;
    }

}
