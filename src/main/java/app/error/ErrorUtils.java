package app.error;

import androidx.annotation.NonNull;

import xq.ReportedError;

public final class ErrorUtils {

    static {
        // Reading the field initialises the defaults class together with this one.
        ErrorConfig.Defaults defaults = ErrorConfig.Defaults.INSTANCE;
    }

    /**
     * Drops the error with no effect.
     */
    public static void ignoreError(@NonNull ReportedError error) {
        discardError(error);
    }

    public static void rethrowError(@NonNull ReportedError error) {
        throwError(error);
    }

    /**
     * This compiles without a throws clause only because ReportedError is unchecked. A null
     * argument throws NullPointerException instead.
     */
    public static void throwError(@NonNull ReportedError error) {
        throw error;
    }

    public static void discardError(@NonNull ReportedError error) {
    }
}
