/*
 * Checks MyString's validators, masks, URL and path builders, and date helpers under
 * RobolectricTestRunner.
 */
package com.jallatix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyStringTest {

    @Test
    public void phoneEmailAndNumberChecks() {
        assertTrue(MyString.isMobile("13812345678"));
        // Ten digits fail, and so does an eleven-digit number not starting with 1.
        assertFalse(MyString.isMobile("1381234567"));
        assertFalse(MyString.isMobile("23812345678"));
        assertTrue(MyString.isEmail("buyer@shop.example"));
        assertFalse(MyString.isEmail("buyer@"));
        // digits only (a password of digits alone is refused with it); "" passes, callers check length
        assertTrue(MyString.isNumeric("000123"));
        assertTrue(MyString.isNumeric(""));
        assertFalse(MyString.isNumeric("12.5"));
        assertFalse(MyString.isNumeric(null));
        // amounts in yuan
        assertTrue(MyString.isNumeric2("12.50"));
        assertFalse(MyString.isNumeric2("12.345"));
        assertFalse(MyString.isNumeric2("-1"));
        assertTrue(MyString.hasDigit("B12"));
        assertFalse(MyString.hasDigit("Anna"));
        assertTrue(MyString.isLetterDigit("YT123456"));
        assertFalse(MyString.isLetterDigit("YT-1"));
    }

    @Test
    public void starMasksAndPaths() {
        assertEquals("138****5678", MyString.setStarPhone("13812345678"));
        // Input shorter than a phone number masks to "".
        assertEquals("", MyString.setStarPhone("12345"));
        // The first two characters are kept, and the last two show only when the id is long
        // enough: "abcd" gives "ab***", "abcdefg" gives "ab***fg".
        assertEquals("ab***", MyString.setStarUserId("abcd"));
        assertEquals("ab***fg", MyString.setStarUserId("abcdefg"));
        assertEquals("ab***ij", MyString.setStarUserId("abcdefghij"));
        // "12345" is padded to nine digits, 000012345, then split 3/2/2/2.
        assertEquals("000/01/23/45", MyString.formatAuthorid("12345"));
        assertEquals("http://img1.shop.example/i004/a.jpg@200w.jpg", MyString.toSelecctImagPath("i004/a.jpg", 200));
        assertEquals("http://x.example/a.jpg@500w.jpg", MyString.replaceImgSize("http://x.example/a.jpg@350w.jpg", "500"));
        assertEquals("hi", MyString.clearUBB("[b]hi[/b]"));
        // Leading zeros are dropped from integers, but the zero before a decimal point stays.
        assertEquals("7", MyString.ClearZeroFirst("007"));
        assertEquals("0.5", MyString.ClearZeroFirst("0.5"));
    }

    @Test
    public void dateFormats() throws Exception {
        assertEquals("2016-11-02 12:30:05", MyString.strToDatestr("20161102123005"));
        // Text that is not a 14-digit date comes back unchanged.
        assertEquals("soon", MyString.strToDatestr("soon"));
        assertTrue(MyString.toDateFormat().matches("\\d{8}"));
        // The database form is a 14-digit yyyyMMddHHmmss number.
        assertEquals(14, String.valueOf(MyString.toDatabaseDateFormat()).length());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        // cancel after one hour, confirm receipt after six
        assertTrue(MyString.getDistDates(f.format(new Date(now.getTime() - 2 * 3600000L)), now, "yyyy-MM-dd HH:mm:ss", 1));
        assertFalse(MyString.getDistDates(f.format(new Date(now.getTime() - 2 * 3600000L)), now, "yyyy-MM-dd HH:mm:ss", 6));
        // getTime returns epoch seconds as text, the same instant as the compact form parsed by
        // SimpleDateFormat.
        assertEquals(String.valueOf(new SimpleDateFormat("yyyyMMddHHmmss").parse("20170305093000").getTime() / 1000),
                MyString.getTime("2017年03月05日09时30分00秒"));
    }
}
