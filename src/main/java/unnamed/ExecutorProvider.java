/*
 * Supplies the network and worker executors and shuts them down together.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public interface ExecutorProvider extends Shutdownable {

    ExecutorService getNetworkExecutor();

    ExecutorService getWorkerExecutor();

}
