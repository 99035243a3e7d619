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
        assertTrue(StringUtils.isNullOrEmpty("   "));
        assertFalse(StringUtils.isNullOrEmpty(" admin "));
    }

    @Test
    public void firmwareVersionsCompareWithoutDots() {
        assertEquals(104, StringUtils.getProducInt("1.0.4"));
        assertEquals(0, StringUtils.getProducInt(""));
        assertTrue(StringUtils.getProducInt("1.0.4") > StringUtils.getProducInt("1.0.3"));
    }
}
