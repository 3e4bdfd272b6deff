package ipc;

import android.os.Parcel;

// Stand-in for Play services' binder proxy base: descriptor, transact.
public class RemoteProxy {
    public String descriptor;

    public void transact(Parcel data, int code) {
    }
}
