package d3;

// Stand-in for Compose's pointer position mapper (minified d3.w_2): D maps a position.
public class w_2 {
    public long D(long position) {
        return position;
    }
}
