package unnamed;

/**
 * Base type of table models, named by {@link ApplicationMetaData#isTableModelSubclass}.
 */
public abstract class TableModel {
}
