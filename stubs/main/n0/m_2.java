package n0;

// Stand-in for a CameraX value under the minified name n0.m_2.
public class m_2 {
}
