/*
 * Process-wide event bus: post queues each event on the main looper, where the subscriber registry
 * delivers it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class EventBus {

    private static EventBus instance;

    /**
     * The event subscribers.
     */
    final SubscriberRegistry subscribers = new SubscriberRegistry();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    /**
     * create must run before getInstance, which otherwise returns null; each call replaces the
     * instance and drops its subscribers.
     */
    public static void create() {
        instance = new EventBus();
    }

    public static EventBus getInstance() {
        return instance;
    }

    /**
     * Posts an event to all of the subscribers on the main thread.
     */
    public void post(Object object) {
        // Subscribers get events on the main thread whatever thread posted them.
        mainHandler.post(new MainThreadPost(this, object));
    }

    public void register(Object object) {
        subscribers.add(object);
    }

    public void unregister(Object object) {
        subscribers.remove(object);
    }
}
