package control;

/**
 * PTZ control of the live view's window.
 * The live view keeps a field of it; nothing of it is called yet.
 */
public class PtzHelper {
}
