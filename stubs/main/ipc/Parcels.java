package ipc;

import android.os.Parcel;

// Stand-in for Play services' parcel helper: version, writeParcelable.
public final class Parcels {
    public static int version;

    public static void writeParcelable(Parcel parcel, Object value) {
    }
}
