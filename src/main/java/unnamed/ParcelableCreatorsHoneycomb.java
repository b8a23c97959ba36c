package unnamed;

import android.os.Parcelable;

/**
 * The creator that also takes a class loader (API 13 and later).
 */
class ParcelableCreatorsHoneycomb {

    static Parcelable.Creator create(ParcelableCreatorCallbacks factory) {
        return new ParcelCreator(factory);
    }
}
