package unnamed;

/**
 * Individual Column Type enum
 */
public enum ColumnType {
    /**
     * Storage affinity chosen for a mapped Java type.
     */
    INTEGER,
    REAL,
    TEXT,
    BLOB

}
