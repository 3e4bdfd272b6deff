package remote;

import ipc.RemoteProxy;

// Stand-in for a Play services service proxy.
public class RemoteService extends RemoteProxy {
}
