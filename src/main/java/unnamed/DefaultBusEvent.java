package unnamed;

/**
 * {@code DefaultBusEvent} is a bus event without any payload.
 */
public class DefaultBusEvent extends BusEvent {
}
