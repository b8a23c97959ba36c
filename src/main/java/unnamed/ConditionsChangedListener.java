package unnamed;

/**
 * Told when a panel's selection (time span or network types) changes.
 */
public interface ConditionsChangedListener {

    /**
     * Carries no details, so the new selection must be read elsewhere.
     */
    void onConditionsChanged();
}
