/*
 * Runs a select over the tables added with from and turns each result row into a record of the
 * first table's class, matching column names to its Column fields.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads records; without columns it selects all the columns of the first table.
 */
public class SelectQuery extends Query {

    private final String[] columns;

    public SelectQuery(String... columns) {
        this.columns = columns;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> execute() {
        Class<T> type = (Class<T>) tables.get(0);
        List<String> names = new ArrayList<String>();
        for (Class<?> table : tables) {
            names.add(StoredRecord.tableName(table));
        }
        // With no columns given, only the first table's columns are read, so joined tables shape
        // which rows come back but never fill the record's fields.
        String[] selected = columns.length > 0 ? columns
                : new String[]{StoredRecord.tableName(type) + ".*"};
        Cursor cursor = DatabaseProvider.getDatabase().query(TextUtils.join(", ", names),
                selected, where, null, groupBy, null, orderBy);
        List<T> rows = new ArrayList<T>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                rows.add(StoredRecord.fromCursor(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
