// Stand-in for AWS Clickstream Analytics' ClickstreamConfiguration: the switches callers set
// after init.
package software.aws.solution.clickstream;

public class ClickstreamConfiguration {
    public boolean logEvents;
    public boolean trackAppExceptionEvents;

    public ClickstreamConfiguration withLogEvents(boolean logEvents) {
        this.logEvents = logEvents;
        return this;
    }

    public ClickstreamConfiguration withTrackAppExceptionEvents(boolean track) {
        this.trackAppExceptionEvents = track;
        return this;
    }
}
