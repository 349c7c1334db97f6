/*
 * Checks AmountUtils' conversions between yuan and fen on plain JUnit, with no Android runtime.
 */
package com.jallatix.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AmountUtilsTest {

    @Test
    public void yuanToFen() {
        assertEquals(1200, AmountUtils.changeY2FByLong("12"));
        assertEquals(1250, AmountUtils.changeY2FByLong("12.5"));
        // A third decimal does not round the result up: 12.345 gives 1234.
        assertEquals(1234, AmountUtils.changeY2FByLong("12.345"));
        // The ￥ sign and the thousands comma are stripped before conversion.
        assertEquals(123456, AmountUtils.changeY2FByLong("￥1,234.56"));
        // an empty amount is 0, which the pay screens refuse as below 1 fen
        assertEquals(0, AmountUtils.changeY2FByLong(""));
        assertEquals("5", AmountUtils.changeY2F("0.05"));
    }

    @Test
    public void fenToYuan() {
        assertEquals("12.34", AmountUtils.changeF2Y(1234L));
        assertEquals("0.05", AmountUtils.changeF2Y("5"));
        assertEquals("4.70", AmountUtils.changeF2Y(Long.valueOf(470)));
        // A negative fen amount keeps its sign and two decimals.
        assertEquals("-1.50", AmountUtils.changeF2Y(-150L));
    }

    @Test(expected = NumberFormatException.class)
    public void fenTextMustBeWholeNumber() {
        // Fen text must be a whole number; "12.5" throws NumberFormatException.
        AmountUtils.changeF2Y("12.5");
    }
}
