package androidx.camera.camera2.internal.compat.quirk;

// Stand-in for CameraX's ExtraSupportedSurfaceCombinationsQuirk.
public class ExtraSupportedSurfaceCombinationsQuirk {
}
