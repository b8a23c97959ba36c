package unnamed;

/**
 * Transactions on the app's database, for the calling thread.
 */
public final class Transactions {

    private Transactions() {
    }

    /**
     * Every begin must be followed by end, typically in a finally block. If setSuccessful was not
     * called, end rolls the work back.
     */
    public static void begin() {
        DatabaseProvider.getDatabase().beginTransaction();
    }

    public static void setSuccessful() {
        DatabaseProvider.getDatabase().setTransactionSuccessful();
    }

    public static void end() {
        DatabaseProvider.getDatabase().endTransaction();
    }
}
