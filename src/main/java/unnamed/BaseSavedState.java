/*
 * Parcelable base that carries an enclosing saved state, with the EMPTY_STATE sentinel standing
 * for "no state".
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseSavedState implements Parcelable {
    public static final EmptyState EMPTY_STATE = new EmptyState();
    public static final Parcelable.Creator<BaseSavedState> CREATOR = new SavedStateCreator(0);
    public final Parcelable superState;

    public BaseSavedState(Parcelable superState) {
        // Null is rejected; passing EMPTY_STATE means none, and it is stored as null.
        if (superState == null) {
            ErrorSupport.raiseWithMessage("superState must not be null");
            throw null;
        }
        this.superState = superState != EMPTY_STATE ? superState : null;
    }

    public BaseSavedState() {
        this.superState = null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // superState may be null here, so a null parcelable is written.
        parcel.writeParcelable(this.superState, flags);
    }

    public BaseSavedState(Parcel parcel, ClassLoader loader) {
        Parcelable parcelable = parcel.readParcelable(loader);
        // A null read is stored as EMPTY_STATE, so after unparceling, "none" is held as the
        // sentinel rather than as null.
        this.superState = parcelable == null ? EMPTY_STATE : parcelable;
    }
}
