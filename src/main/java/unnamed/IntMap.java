package unnamed;

import android.util.LongSparseArray;

/**
 * A map from long keys to values, kept in key order.
 */
public class IntMap<E> extends LongSparseArray<E> {

    public IntMap() {
    }

    public IntMap(int initialCapacity) {
        super(initialCapacity);
    }
}
