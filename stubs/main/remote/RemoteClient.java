package remote;

// Stand-in for a Play services client.
public class RemoteClient extends com.google.android.gms.common.internal.a_2 {
}
