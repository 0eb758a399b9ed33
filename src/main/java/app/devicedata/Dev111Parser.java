package app.devicedata;

/** Tip of a human presence sensor (type 111): its alarm state in the current mode. */
public class Dev111Parser extends SensorStatusParser {
}
