/*
 * Exposes one shared Companion object; the Companion itself holds no state or methods.
 */
package com.sydevia.utils;

public class CompanionHolder {

    public static final CompanionHolder.Companion companion = new CompanionHolder.Companion();

    public static final class Companion {

        public Companion() {
        }
    }
}
