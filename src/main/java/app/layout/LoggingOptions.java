/*
 * Immutable value pairing a library name with an event type; equality and hashing use both fields.
 */
package app.layout;

public final class LoggingOptions {

    public final String libraryName;
    public final int firelogEventType;

    public LoggingOptions(String libraryName, int firelogEventType) {
        this.libraryName = libraryName;
        this.firelogEventType = firelogEventType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LoggingOptions)) {
            return false;
        }
        LoggingOptions loggingOptions = (LoggingOptions) obj;
        // libraryName must be non-null, because both equals and hashCode call methods on it.
        return this.libraryName.equals(loggingOptions.libraryName) && this.firelogEventType == loggingOptions.firelogEventType;
    }

    @Override
    public final int hashCode() {
        // 1231 is Boolean.hashCode(true), standing for the enableFirelog=true that toString always
        // prints; each step is mixed by multiplying by 1000003.
        return ((((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ 1231) * 1000003) ^ this.firelogEventType;
    }

    @Override
    public final String toString() {
        return "MLKitLoggingOptions{libraryName=" + this.libraryName + ", enableFirelog=true, firelogEventType=" + this.firelogEventType + "}";
    }
}
