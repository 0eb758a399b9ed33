/*
 * Checks two masking helpers on phone numbers, short input, null, values with an area-code prefix,
 * and input without a colon.
 */
package com.sydevia.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The account shown on the register and password-reset code screens is masked. */
@RunWith(RobolectricTestRunner.class)
public class StringMaskUtilsTest {

    @Test
    public void phoneNumberKeepsHeadAndTail() {
        // Eleven digits keep their first three and last four with four asterisks between; a
        // seven-character string comes back unchanged, and null gives an empty string.
        assertEquals("138****5678", StringMaskUtils.maskMiddle("13812345678"));
        assertEquals("1234567", StringMaskUtils.maskMiddle("1234567"));
        assertEquals("", StringMaskUtils.maskMiddle(null));
    }

    @Test
    public void onlyTheNumberAfterTheAreaCodeIsMaskedAndMailPassesThrough() {
        // The "86:" prefix is dropped from the result and only the number after it is masked.
        assertEquals("138****5678", StringMaskUtils.maskValueAfterColon("86:13812345678"));
        assertEquals("user@mail.com", StringMaskUtils.maskValueAfterColon("user@mail.com"));
        assertEquals("nocolon", StringMaskUtils.maskValueAfterColon("nocolon"));
    }
}
