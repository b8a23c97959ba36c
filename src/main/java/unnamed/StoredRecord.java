package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the table its class names with {@link Table}; the fields marked with {@link Column} are
 * its columns, and "Id" is its integer primary key (0 until the row is first saved).
 */
public abstract class StoredRecord {

    private static final SqlTypeMap SQL_TYPES = new SqlTypeMap();

    @Column(name = "Id")
    private long id;

    public long getId() {
        return id;
    }

    /**
     * Inserts the row, or updates it by its Id once it has one.
     */
    public void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(getClass())) {
                Object value = field.get(this);
                String name = field.getAnnotation(Column.class).name();
                // Id goes to insert or update below, never through ContentValues, so an update
                // never rewrites it.
                if (field.getDeclaringClass() == StoredRecord.class) {
                    continue;
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value);
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    // Any other value must be a String or null, or the cast throws
                    // ClassCastException.
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = tableName(getClass());
        if (id == 0) {
            // insertOrThrow returns the new row id, which turns the next save into an update.
            id = DatabaseProvider.getDatabase().insertOrThrow(table, null, values);
        } else {
            // If the Id row no longer exists, the update changes nothing and inserts nothing.
            DatabaseProvider.getDatabase().update(table, values, "Id = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    /**
     * The {@link Column} fields of the class and of its superclasses.
     */
    static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Walks up to Object, so subclass fields come first and the base Id field last.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    // Lets the reflective get and set reach private fields.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * The statement that creates the class's table, column types taken from {@link SqlTypeMap}.
     */
    static String createTableSql(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName(type)).append(" (Id INTEGER PRIMARY KEY");
        for (Field field : columnFields(type)) {
            // Id is already declared as the primary key above.
            if (field.getDeclaringClass() != StoredRecord.class) {
                sql.append(", ").append(field.getAnnotation(Column.class).name())
                        .append(' ').append(SQL_TYPES.get(field.getType()));
            }
        }
        return sql.append(')').toString();
    }

    /**
     * Builds a record of the class from the cursor's current row, matching columns by name;
     * fields without a column in the row keep their defaults.
     */
    static <T> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            // Needs a no-argument constructor. If it is missing, the reflective failure is
            // rethrown as IllegalStateException.
            T record = type.getDeclaredConstructor().newInstance();
            for (Field field : columnFields(type)) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (index < 0) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                // Only int, long and boolean get typed reads. Every other field is set from
                // getString, which fails for Integer, double and other non-String types.
                if (fieldType == int.class) {
                    field.setInt(record, cursor.getInt(index));
                } else if (fieldType == long.class) {
                    field.setLong(record, cursor.getLong(index));
                } else if (fieldType == boolean.class) {
                    // ContentValues stores booleans as 1 or 0, so any nonzero value reads as true.
                    field.setBoolean(record, cursor.getInt(index) != 0);
                } else {
                    field.set(record, cursor.getString(index));
                }
            }
            return record;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
