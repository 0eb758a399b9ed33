package app.devicedata;

/** Tip of a gas sensor (type 114): its alarm state in the current mode. */
public class Dev114Parser extends SensorStatusParser {
}
