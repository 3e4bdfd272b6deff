package y6;

// Stand-in for Google datatransport's SynchronizationGuard.CriticalSection (minified y6.b_2).
public interface b_2 {
    Object q();
}
