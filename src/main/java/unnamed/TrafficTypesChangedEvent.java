package unnamed;

import java.util.Set;

/**
 * This event is posted when the selected network types change.
 */
public final class TrafficTypesChangedEvent extends TrafficEvent {
	/**
	 * Raw set of the newly selected network types, passed on unchanged.
	 */
	private Set types;
	
	public TrafficTypesChangedEvent(Set aTypes) {
		this.types = aTypes;
	}
	
	public Set getTypes() {
		return types;
	}
}
