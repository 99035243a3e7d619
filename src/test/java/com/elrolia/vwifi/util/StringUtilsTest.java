/*
 * Pins down how StringUtils detects blank input and orders firmware versions segment by segment.
 */
package com.elrolia.vwifi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Input checks and the firmware version rule that the screens rest on. */
public class StringUtilsTest {

    @Test
    public void blankInputCountsAsEmpty() {
        assertTrue(StringUtils.isNullOrEmpty(null));
        // Input of only spaces counts as empty, while text with spaces around it does not.
        assertTrue(StringUtils.isNullOrEmpty("   "));
        assertFalse(StringUtils.isNullOrEmpty(" admin "));
    }

    @Test
    public void firmwareVersionsCompareBySegment() {
        assertTrue(StringUtils.compareVersion("1.0.3", "1.0.4") < 0);
        // The second segment decides here, so the longer version still loses.
        assertTrue(StringUtils.compareVersion("1.3", "1.2.10") > 0);
        // A missing trailing segment counts as 0.
        assertEquals(0, StringUtils.compareVersion("1.1", "1.1.0"));
        // An empty version sorts below a real one.
        assertTrue(StringUtils.compareVersion("", "1.0.4") < 0);
    }
}
