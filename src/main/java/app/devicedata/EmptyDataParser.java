/*
 * Parser that returns null for any input; the dispatcher uses it for devType 112.
 */
package app.devicedata;

/**
 * 空的解析器
 */
public class EmptyDataParser implements DataParser{
    @Override
    public String parse(String json) {
        return null;
    }
}
