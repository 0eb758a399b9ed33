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

    public static class Builder extends AttributesBuilder<Builder> {
        public ClickstreamUserAttribute build() {
            return new ClickstreamUserAttribute(new LinkedHashMap<>(attributes));
        }
    }
}
