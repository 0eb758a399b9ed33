// Stand-in for AWS Clickstream Analytics' ClickstreamUserAttribute: named values that describe
// the signed-in user.
package software.aws.solution.clickstream;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClickstreamUserAttribute {
    public final Map<String, Object> attributes;

    ClickstreamUserAttribute(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<String, Object> attributes = new LinkedHashMap<>();

        public Builder add(String key, String value) {
            attributes.put(key, value);
            return this;
        }

        public Builder add(String key, int value) {
            attributes.put(key, value);
            return this;
        }

        public Builder add(String key, long value) {
            attributes.put(key, value);
            return this;
        }

        public Builder add(String key, boolean value) {
            attributes.put(key, value);
            return this;
        }

        public Builder add(String key, double value) {
            attributes.put(key, value);
            return this;
        }

        public ClickstreamUserAttribute build() {
            return new ClickstreamUserAttribute(new LinkedHashMap<>(attributes));
        }
    }
}
