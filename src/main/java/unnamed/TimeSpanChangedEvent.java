package unnamed;

import com.lanvora.datamanager.ui.view.InternalDate;

/**
 * This event is launched when user changed the date / time span limits
 */
public final class TimeSpanChangedEvent extends TrafficEvent {
    
    /**
     * The chosen date or time span, kept as given and not copied.
     */
    private InternalDate timeSpan;

    public TimeSpanChangedEvent(InternalDate aTimeSpan) {
        this.timeSpan = aTimeSpan;
    }

    public InternalDate getTimeSpan() {
        return timeSpan;
    }
}
