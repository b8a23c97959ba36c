/*
 * Runs on the main looper and hands one posted event to the bus's subscribers.
 */
package unnamed;

final class MainThreadPost implements Runnable {

    private final Object event;
    final EventBus bus;

    MainThreadPost(EventBus bus, Object event) {
        this.bus = bus;
        this.event = event;
    }

    @Override
    public void run() {
        bus.subscribers.deliver(event);
    }
}
