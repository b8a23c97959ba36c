package unnamed;

/**
 * This event is posted when the number of bars to show changes.
 */
public class BarsNumberChangedEvent extends TrafficEvent {
}
