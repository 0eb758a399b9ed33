package app.devicedata;

/** Tip of a environment sensor (type 113): its alarm state in the current mode. */
public class Dev113Parser extends SensorStatusParser {
}
