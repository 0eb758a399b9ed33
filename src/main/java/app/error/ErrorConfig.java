package app.error;

/**
 * How reported errors are handled. Defaults is the one default setting, created once when the
 * class is first read (ErrorUtils reads it as it loads).
 */
public final class ErrorConfig {
    private ErrorConfig() {
    }

    public static final class Defaults {
        public static final Defaults INSTANCE = new Defaults();

        private Defaults() {
        }
    }
}
