package remote;

// Stand-in for a Play services request parcelable.
public class RemoteRequest {
}
