package s;

// Stand-in for CameraX's request listener (minified s.l_2).
public class l_2 {
}
