package u0;

// Stand-in for CameraX's PreviewView.ImplementationMode (minified u0.f_2).
public class f_2 {
}
