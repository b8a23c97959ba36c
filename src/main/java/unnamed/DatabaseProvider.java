/*
 * Keeps the app's one SQLite handle in a static field for the query, record and transaction
 * classes. open creates each listed record table that is missing, from the statement StoredRecord
 * builds, and only then publishes the handle.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanvora.datamanager.core.traffic.storage.consumer.TrafficConsumerImpl;
import com.lanvora.datamanager.core.traffic.storage.trafficdata.TrafficStatsModel;
import com.lanvora.datamanager.core.traffic.storage.trafficdata.total.TotalUidStats;

/**
 * The app's database, opened by the application at start with the tables of its records.
 */
public final class DatabaseProvider {

    private static final String NAME = "traffic.db";
    private static final Class<?>[] TABLES = {
            TrafficConsumerImpl.class, TrafficStatsModel.class, TotalUidStats.class
    };

    private static SQLiteDatabase database;

    private DatabaseProvider() {
    }

    public static void open(Context context) {
        SQLiteDatabase db = context.getApplicationContext()
                .openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
        for (Class<?> table : TABLES) {
            db.execSQL(StoredRecord.createTableSql(table));
        }
        // Set only after every table exists; if a CREATE fails, the field keeps its earlier value,
        // which is null on the first open.
        database = db;
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }
}
