// Stand-in for AWS Clickstream Analytics' ClickstreamAttribute: a set of named values that go
// with every later event.
package software.aws.solution.clickstream;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClickstreamAttribute {
    public final Map<String, Object> attributes;

    ClickstreamAttribute(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends AttributesBuilder<Builder> {
        public ClickstreamAttribute build() {
            return new ClickstreamAttribute(new LinkedHashMap<>(attributes));
        }
    }
}
