package unnamed;

/**
 * Thrown when the traffic counters fell below the stored totals, as after a reboot.
 */
public class RollbackException extends RuntimeException {
}
