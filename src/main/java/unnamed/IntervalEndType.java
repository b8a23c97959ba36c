/*
 * Chooses how a picked date bounds a traffic query; the ordinals double as dialog item positions.
 */
package unnamed;

public enum IntervalEndType {
    SINCE,
    ON;

}
