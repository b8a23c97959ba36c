package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Deletes the rows of the first table that match the conditions, or all of them.
 */
public class DeleteQuery extends Query {

    @Override
    public <T> List<T> execute() {
        // A null where deletes every row. Tables after the first are ignored.
        DatabaseProvider.getDatabase().delete(StoredRecord.tableName(tables.get(0)), where, null);
        return Collections.emptyList();
    }
}
