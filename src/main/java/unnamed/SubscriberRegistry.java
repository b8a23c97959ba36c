package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The objects registered on the bus; delivers an event to their {@link Subscribe} methods.
 */
final class SubscriberRegistry {

    private final List<Object> subscribers = new ArrayList<Object>();

    synchronized void add(Object subscriber) {
        // A second registration is ignored, so an event reaches each object once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    synchronized void remove(Object subscriber) {
        // Removing an object that was never added does nothing.
        subscribers.remove(subscriber);
    }

    /**
     * Calls every subscribed method whose one parameter takes the event. Works on a copy, so a
     * subscriber may register or unregister while it handles the event.
     */
    void deliver(Object event) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<Object>(subscribers);
        }
        for (Object target : targets) {
            // getMethods lists only public methods, inherited ones included.
            for (Method method : target.getClass().getMethods()) {
                Class<?>[] parameters = method.getParameterTypes();
                // isInstance matches supertypes, so a method taking Object gets every event. A
                // null event matches no method.
                if (method.isAnnotationPresent(Subscribe.class) && parameters.length == 1
                        && parameters[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(target, event);
                    } catch (IllegalAccessException e) {
                        Logger.logException(e);
                    } catch (InvocationTargetException e) {
                        // A subscriber's exception stops delivery to the remaining subscribers and
                        // is rethrown to the poster without the reflection wrapper.
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }
}
