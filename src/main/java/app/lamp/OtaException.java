/*
 * IOException subtype thrown by readJsonResponse for a 4xx status other than the expected one.
 */
package app.lamp;

import java.io.IOException;

public final class OtaException extends IOException {
    public OtaException(String message) {
        super(message);
    }
}
