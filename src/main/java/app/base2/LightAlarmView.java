package app.base2;

/**
 * The page that hosts a light settings view: it shows the number (time) picker that the view asks
 * for and hands the picked values back.
 */
public interface LightAlarmView {
    /** Opens the picker at the given values; flag tells which value is being picked. */
    void showNumberPicker(int first, int second, boolean flag);

    /** The picker's values, once confirmed. */
    void onNumberPicked(int first, int second, boolean flag);
}
