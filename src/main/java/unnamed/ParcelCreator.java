package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Routes both Parcelable creation paths to the restorer; the loader is null when none is given.
 */
class ParcelCreator implements Parcelable.ClassLoaderCreator {

    private final StateRestorer restorer;

    public ParcelCreator(StateRestorer restorer) {
        this.restorer = restorer;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return restorer.restore(in, null);
    }

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        return restorer.restore(in, loader);
    }

    @Override
    public Object[] newArray(int size) {
        return restorer.createArray(size);
    }
}
