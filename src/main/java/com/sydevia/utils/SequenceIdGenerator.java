/*
 * Builds string IDs by joining a seven-digit zero-padded counter with the current time in
 * milliseconds. The counter and the last time used are static, so they are shared by every caller.
 */
package com.sydevia.utils;

public class SequenceIdGenerator {

    public static long lastTimeMillis;
    public static long sequence;
    
    public static synchronized String nextSequence() {
        // Increments and then zero-pads to seven digits, so 5 becomes "0000005" and 123 becomes
        // "0000123". At 10,000,000 the counter resets to 1, so values cycle through 1 to
        // 9,999,999.
        sequence++;
        if (sequence < 10L) {
            return "000000" + String.valueOf(sequence);
        } else if (sequence < 100L) {
            return "00000" + String.valueOf(sequence);
        } else if (sequence < 1000L) {
            return "0000" + String.valueOf(sequence);
        } else if (sequence < 10000L) {
            return "000" + String.valueOf(sequence);
        } else if (sequence < 100000L) {
            return "00" + String.valueOf(sequence);
        } else if (sequence < 1000000L) {
            return "0" + String.valueOf(sequence);
        } else if (sequence < 10000000L) {
            return String.valueOf(sequence);
        } else {
            sequence = 1L;
            return "000000" + String.valueOf(sequence);
        }
    }
    
    public static String generateId() {
        lastTimeMillis = System.currentTimeMillis();
        // With a counter of 42 and a clock reading of 1000, the result is "00000421000".
        return nextSequence() + String.valueOf(lastTimeMillis);
    }
}
