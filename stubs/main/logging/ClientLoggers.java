package logging;

// Stand-in for ML Kit's logger factory: forLibrary.
public final class ClientLoggers {
    public static Object forLibrary(String libraryName) {
        return null;
    }
}
