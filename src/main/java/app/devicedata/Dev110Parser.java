package app.devicedata;

/** Tip of a door sensor (type 110): its alarm state in the current mode. */
public class Dev110Parser extends SensorStatusParser {
}
