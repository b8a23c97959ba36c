package unnamed;

import android.os.Build;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

public class ParcelableCreators {

    public static Parcelable.Creator createCreator(ParcelableCompatCreatorCallbacks factory) {
        // From API 13 the creator that also takes the class loader is returned.
        if (Build.VERSION.SDK_INT >= 13) {
            return ParcelableCreatorsHoneycomb.create(factory);
        }
        return new ParcelableCreatorAdapter(factory);
    }
}
