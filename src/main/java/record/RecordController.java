package record;

/**
 * Recording control of the live view.
 * The live view keeps a field of it; nothing of it is called yet.
 */
public class RecordController {
}
