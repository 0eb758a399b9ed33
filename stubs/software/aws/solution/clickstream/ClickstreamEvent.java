// Stand-in for AWS Clickstream Analytics' ClickstreamEvent: one named event with its values.
package software.aws.solution.clickstream;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClickstreamEvent {
    public final String name;
    public final Map<String, Object> attributes;

    ClickstreamEvent(String name, Map<String, Object> attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends AttributesBuilder<Builder> {
        private String name;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public ClickstreamEvent build() {
            return new ClickstreamEvent(name, new LinkedHashMap<>(attributes));
        }
    }
}
