package app.layout;

// Stand-in for the message type that the Firebase encoder registries describe.
public final class Marker {
}
