package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A query over the tables of {@link StoredRecord} classes; the first table given is the one the
 * query reads or deletes from, later ones join it.
 */
public abstract class Query {

    /**
     * Order matters: execute reads or deletes from the first table added.
     */
    final List<Class<?>> tables = new ArrayList<Class<?>>();
    String where;
    String groupBy;
    String orderBy;

    /**
     * Each call adds a table. Only the first decides the class of the rows.
     */
    public Query from(Class<?> table) {
        tables.add(table);
        return this;
    }

    /**
     * A second condition is ANDed to the first.
     */
    public Query where(String condition) {
        where = where == null ? condition : "(" + where + ") AND (" + condition + ")";
        return this;
    }

    public Query groupBy(String columns) {
        // A later call replaces the earlier grouping rather than adding to it.
        groupBy = columns;
        return this;
    }

    public Query orderBy(String columns) {
        orderBy = columns;
        return this;
    }

    /**
     * Runs the query: a select gives the rows as records of the first table's class.
     */
    public abstract <T> List<T> execute();

    /**
     * The first row, or null when there is none.
     */
    public Object querySingle() {
        // Runs the whole query and reads every row, though only the first is used.
        List<Object> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
