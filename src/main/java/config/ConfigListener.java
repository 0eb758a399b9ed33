package config;

/**
 * Told by ConfigManager when a config or command of a module comes back: its name and the flag
 * of the request (0 get, 1 set, 2 command...).
 */
public interface ConfigListener {
    void onConfigResult(String name, int flag);

    void onConfigError(String name, int flag);
}
