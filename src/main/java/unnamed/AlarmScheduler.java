/*
 * Starts and cancels two independent repeating alarms: regular and frequent.
 */
package unnamed;

public interface AlarmScheduler {

    void cancelRegular();

    void scheduleRegular();

    void cancelFrequent();

    void scheduleFrequent();
}
