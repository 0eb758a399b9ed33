/*
 * Checks parseUrlParams. The part before "?" goes under "URL" and each key=value pair becomes its
 * own entry. An empty value stays "", and a piece without "=" is stored under "errorParam".
 */
package com.sydevia.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reading a scanned or shared link's parameters (add by QR code, device sharing). */
@RunWith(RobolectricTestRunner.class)
public class UrlParamParserTest {

    @Test
    public void linkParametersAreSplitIntoKeysAndValues() {
        // "code=" yields an empty string, and "broken", having no "=", becomes the value of
        // errorParam in full.
        HashMap<String, String> params = UrlParamParser.parseUrlParams("https://host/share?sn=ABC123&code=&broken");
        assertEquals("https://host/share", params.get("URL"));
        assertEquals("ABC123", params.get("sn"));
        assertEquals("", params.get("code"));
        assertEquals("broken", params.get("errorParam"));
    }

    @Test
    public void oneParameterWithoutAddressAndEmptyInput() {
        // With no "?" the whole input is read as parameters, and empty input gives an empty map
        // with no "URL" entry.
        assertEquals("XYZ", UrlParamParser.parseUrlParams("sn=XYZ").get("sn"));
        assertTrue(UrlParamParser.parseUrlParams("").isEmpty());
    }

    @Test
    public void aValueEndingInEqualsSignsIsKeptWhole() {
        // Only the first "=" splits key from value, so the trailing "=" stays in the value.
        assertEquals("c2hhcmU=", UrlParamParser.parseUrlParams("https://host/share?sn=ABC123&code=c2hhcmU=").get("code"));
    }
}
