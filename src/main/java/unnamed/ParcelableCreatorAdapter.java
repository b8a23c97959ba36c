/*
 * Adapts creator callbacks to Parcelable.Creator and delegates both methods to them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

class ParcelableCreatorAdapter implements Parcelable.Creator {

    final ParcelableCompatCreatorCallbacks factory;

    public ParcelableCreatorAdapter(ParcelableCompatCreatorCallbacks factory) {
        this.factory = factory;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // The callbacks are given a null class loader.
        return factory.createFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return factory.newArray(size);
    }
}
