/*
 * Maps primitive, wrapper, String and byte array classes to the column type that stores them; the
 * instance initializer fills the map at construction.
 */
package unnamed;

import java.util.HashMap;

/**
 * A map of SQL types correlated with Java primitive types and Wrapper classes.
 */
class SqlTypeMap extends HashMap<Class<?>, ColumnType> {

    {
        put(byte.class, ColumnType.INTEGER);
        put(short.class, ColumnType.INTEGER);
        put(int.class, ColumnType.INTEGER);
        put(long.class, ColumnType.INTEGER);

        put(float.class, ColumnType.REAL);
        put(double.class, ColumnType.REAL);

        // Booleans and chars get no column type of their own: booleans map to INTEGER and chars to
        // TEXT.
        put(boolean.class, ColumnType.INTEGER);
        put(char.class, ColumnType.TEXT);
        put(byte[].class, ColumnType.BLOB);

        put(Byte.class, ColumnType.INTEGER);
        put(Short.class, ColumnType.INTEGER);
        put(Integer.class, ColumnType.INTEGER);
        put(Long.class, ColumnType.INTEGER);

        put(Float.class, ColumnType.REAL);
        put(Double.class, ColumnType.REAL);

        put(Boolean.class, ColumnType.INTEGER);
        put(Character.class, ColumnType.TEXT);
        put(String.class, ColumnType.TEXT);

        // Both Byte[] and byte[] map to BLOB; for any class not listed, including subclasses or
        // other arrays, get returns null.
        put(Byte[].class, ColumnType.BLOB);
    }
}
