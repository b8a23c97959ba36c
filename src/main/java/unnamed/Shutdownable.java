package unnamed;

/**
 * Something that runs until it is shut down.
 */
public interface Shutdownable {

    /**
     * Stops the work and frees what it holds.
     */
    void shutdown();
}
