/*
 * Plain mutable holder for up to five int values, with no behavior.
 */
package app.devicedata;

/**
 * int 值寄存器
 */
public class IntHolder {

    public int firstValue;
    public int secondValue;
    public int thirdValue;
    public int fourthValue;
    public int fifthValue;
}
