package unnamed;

import android.os.Parcel;

/**
 * What a Parcelable creator made by {@link ParcelableCreators} asks of its owner.
 */
public interface ParcelableCreatorCallbacks {

    Object createFromParcel(Parcel in, ClassLoader loader);

    Object[] newArray(int size);
}
