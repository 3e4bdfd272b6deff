package timing;

// Stand-in for a timed value: time.
public class TimedValue {
    public long time;
}
