/*
 * Builds SQL WHERE text by concatenating strings. Each method returns a new immutable condition
 * that wraps the previous text, and and/or parenthesise both sides so nesting keeps precedence.
 * Values go in through plain string conversion without quoting, so they must be numbers or text
 * that is already quoted. Example: new SqlCondition("type").equalTo(0).and(new
 * SqlCondition("interval").equalTo(1)) yields "(type = 0) AND (interval = 1)".
 */
package unnamed;

import android.text.TextUtils;

public class SqlCondition {
    private final String clause;

    public SqlCondition(String clause) {
        this.clause = clause;
    }

    public SqlCondition or(SqlCondition condition) {
        return new SqlCondition("(" + toString() + ") OR (" + condition.toString() + ")");
    }

    public SqlCondition inCollection(Iterable<? extends Object> table) {
        // TextUtils.join converts each element with toString. An empty collection yields "IN ()".
        return new SqlCondition(toString() + " IN (" + TextUtils.join(",", table) + ")");
    }

    public SqlCondition lessThan(Object value) {
        return new SqlCondition(toString() + " < " + value);
    }

    public SqlCondition inArray(Object[] table) {
        return new SqlCondition(toString() + " IN (" + TextUtils.join(",", table) + ")");
    }

    public SqlCondition and(SqlCondition condition) {
        return new SqlCondition("(" + toString() + ") AND (" + condition.toString() + ")");
    }

    public SqlCondition greaterOrEqual(Object value) {
        return new SqlCondition(toString() + " >= " + value);
    }

    public SqlCondition greaterThan(Object value) {
        return new SqlCondition(toString() + " > " + value);
    }

    public SqlCondition equalTo(Object value) {
        return new SqlCondition(toString() + " = " + value);
    }

    @Override
    public String toString() {
        return clause;
    }
}
