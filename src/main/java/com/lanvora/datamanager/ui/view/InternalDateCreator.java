/*
 * Parcelable creator that rebuilds InternalDate objects from a Parcel and allocates typed
 * InternalDate arrays. The untyped interface methods delegate to the typed ones.
 */
package com.lanvora.datamanager.ui.view;

import android.os.Parcel;
import android.os.Parcelable;

final class InternalDateCreator implements Parcelable.Creator {

    public InternalDate fromParcel(Parcel in) {
        return new InternalDate(in);
    }

    public InternalDate[] arrayOf(int size) {
        return new InternalDate[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return fromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return arrayOf(size);
    }
}
