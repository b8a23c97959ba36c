/*
 * Adapts a ParcelableCompatCreatorCallbacks to Parcelable.ClassLoaderCreator by forwarding each
 * creation and array call to it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

class ParcelCreator implements Parcelable.ClassLoaderCreator {

    private final ParcelableCompatCreatorCallbacks restorer;

    public ParcelCreator(ParcelableCompatCreatorCallbacks restorer) {
        this.restorer = restorer;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // The plain form forwards a null class loader, leaving the choice of loader to the
        // callbacks.
        return restorer.createFromParcel(in, null);
    }

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        return restorer.createFromParcel(in, loader);
    }

    @Override
    public Object[] newArray(int size) {
        return restorer.newArray(size);
    }
}
