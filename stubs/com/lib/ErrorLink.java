// Stand-in for the maker's SDK error annotation (com.lib.ErrorLink): ties an EFUN_ERROR code to
// the language key of its message; errors.ErrorHandler reads it by reflection.
package com.lib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ErrorLink {
    /** Language key of the message (FunSDK.TS). */
    String resId();
}
