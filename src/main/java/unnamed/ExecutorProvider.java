package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Gives access to the network and worker executors; shutdown stops both.
 */
public interface ExecutorProvider extends NetworkMonitor {

    ExecutorService getNetworkExecutor();

    ExecutorService getWorkerExecutor();

}
