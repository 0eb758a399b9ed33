package app.error;

import androidx.annotation.NonNull;

import com.yandex.div.json.ParsingException;

public final class ErrorUtils {

    static {
        // Reading the field initialises the defaults class together with this one.
        ErrorConfig.Defaults defaults = ErrorConfig.Defaults.INSTANCE;
    }

    /**
     * Drops the error with no effect.
     */
    public static void ignoreError(@NonNull ParsingException error) {
        discardError(error);
    }

    public static void rethrowError(@NonNull ParsingException error) {
        throwError(error);
    }

    /**
     * This compiles without a throws clause only because ParsingException is unchecked. A null
     * argument throws NullPointerException instead.
     */
    public static void throwError(@NonNull ParsingException error) {
        throw error;
    }

    public static void discardError(@NonNull ParsingException error) {
    }
}
