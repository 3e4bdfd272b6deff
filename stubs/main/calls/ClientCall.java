package calls;

// Stand-in for Play services' RemoteCall: accept runs the call on a client.
public interface ClientCall {
    void accept(Object client, Object source);
}
