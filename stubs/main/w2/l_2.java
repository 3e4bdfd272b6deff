package w2;

// Stand-in for a timed entry under the minified name w2.l_2: a its key, h its flag; b-k the pointer data MultiHolder reads.
public class l_2 {
    public long a;
    public boolean h;
    public long b;
    public long c;
    public long d;
    public boolean e;
    public float f;
    public int g;
    public java.util.List i;
    public long j;
    public long k;
}
