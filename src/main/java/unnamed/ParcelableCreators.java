package unnamed;

import android.os.Build;
import android.os.Parcelable;

public class ParcelableCreators {

    public static Parcelable.Creator createCreator(ParcelableCreatorCallbacks factory) {
        // The result of this call is dropped; the plain adapter is always returned.
        if (Build.VERSION.SDK_INT >= 13) {
            ParcelableCreatorsHoneycomb.create(factory);
        }
        return new ParcelableCreatorAdapter(factory);
    }
}
