/*
 * Rebuilds a BaseSavedState from a Parcel. The base class is abstract, so the only state parceled
 * under it is EMPTY_STATE: its enclosed state must read back as null, and EMPTY_STATE is returned.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.Creator<BaseSavedState> {

    /** kind names the state this creator rebuilds; 0, the base state, is the only one. */
    public SavedStateCreator(int kind) {
    }

    @Override
    public BaseSavedState createFromParcel(Parcel parcel) {
        if (parcel.readParcelable(null) != null) {
            throw new IllegalStateException("superState must be null");
        }
        return BaseSavedState.EMPTY_STATE;
    }

    @Override
    public BaseSavedState[] newArray(int size) {
        return new BaseSavedState[size];
    }
}
