/*
 * Where a scroll target lands: default placement or centred.
 */
package app.layout;

public enum ScrollAlignment {
    DEFAULT,
    CENTER
}
