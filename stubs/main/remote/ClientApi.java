package remote;

// Stand-in for a Play services API client.
public class ClientApi {
}
