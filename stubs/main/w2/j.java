package w2;

import java.util.List;

// Stand-in for Compose's PointerInputChange (minified w2.j).
public class j {
    /**
     * Keeps no argument, unlike Compose.
     */
    public j(long id, long uptime, long position, boolean down, float pressure, long previousUptime, long previousPosition, boolean previousDown, int type, List historical, long scrollDelta, long originalPosition) {
    }
}
