/*
 * Base for bus events; post publishes the event itself on the EventBus instance.
 */
package unnamed;

abstract class TrafficEvent {

	public final void post() {
		EventBus.getInstance().post(this);
	}
	
}
