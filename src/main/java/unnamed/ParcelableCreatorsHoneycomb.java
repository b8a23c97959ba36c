package unnamed;

import android.os.Parcelable;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

/**
 * The creator that also takes a class loader (API 13 and later).
 */
class ParcelableCreatorsHoneycomb {

    /**
     * Returns a raw Creator, so callers cast to the element type.
     */
    static Parcelable.Creator create(ParcelableCompatCreatorCallbacks factory) {
        return new ParcelCreator(factory);
    }
}
