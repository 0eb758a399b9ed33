/*
 * Contract for turning one JSON string into a result string.
 */
package app.devicedata;

public interface DataParser {
    String parse(String json);
}
