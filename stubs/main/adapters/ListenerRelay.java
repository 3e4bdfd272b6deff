package adapters;

import camera.ImageListener;

import f0.e1_2;

// Stand-in for CameraX's listener relay that hands an image-available event on to a wrapped listener.
public class ListenerRelay implements e1_2 {
    public final int kind;
    public final Object owner;
    public final ImageListener listener;

    public ListenerRelay(int kind, Object owner, ImageListener listener) {
        this.kind = kind;
        this.owner = owner;
        this.listener = listener;
    }
}
