/*
 * Holds a label string and an integer code in public fields, with getters; the one-argument
 * constructor leaves the code at 0.
 */
package app.model2;

/**
 * Bean for a name-code pair.
 */
public class NamedValue {
    public String label;
    public int code;

    public NamedValue(String name) {
        this.label = name;
    }

    public NamedValue(String name, int code) {
        this.label = name;
        this.code = code;
    }

    public String getLabel() {
        return this.label;
    }

    public int getCode() {
        return this.code;
    }

}
