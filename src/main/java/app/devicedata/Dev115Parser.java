package app.devicedata;

/** Tip of a smoke sensor (type 115): its alarm state in the current mode. */
public class Dev115Parser extends SensorStatusParser {
}
