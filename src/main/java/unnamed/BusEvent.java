package unnamed;

/**
 * {@code BusEvent} is a helper class to send bus events.
 */
abstract class BusEvent {

    /**
     * Sends this event to the default event bus.
     */
    public final void post() {
        // Throws if EventBus.create() has not run yet, because getInstance() is then null.
        EventBus.getInstance().post(this);
    }
}
