package androidx.camera.camera2.internal.compat.quirk;

// Stand-in for CameraX's ExtraCroppingQuirk.
public class ExtraCroppingQuirk {
}
