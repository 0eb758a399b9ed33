// Stand-in for AWS Clickstream Analytics: the add methods that its attribute and event builders
// share (named values kept in the order added).
package software.aws.solution.clickstream;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class AttributesBuilder<B extends AttributesBuilder<B>> {
    final Map<String, Object> attributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private B put(String key, Object value) {
        attributes.put(key, value);
        return (B) this;
    }

    public B add(String key, String value) {
        return put(key, value);
    }

    public B add(String key, int value) {
        return put(key, value);
    }

    public B add(String key, long value) {
        return put(key, value);
    }

    public B add(String key, boolean value) {
        return put(key, value);
    }

    public B add(String key, double value) {
        return put(key, value);
    }
}
