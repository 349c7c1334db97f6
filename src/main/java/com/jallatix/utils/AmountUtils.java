package com.jallatix.utils;

import java.math.BigDecimal;

/**
 * Amounts between yuan (text as the user types it) and fen (whole numbers, as the server keeps
 * them).
 */
public class AmountUtils {

    /** Fen as yuan with two decimals: 1234 gives "12.34", 5 gives "0.05", -150 gives "-1.50". */
    public static String changeF2Y(long amount) {
        return BigDecimal.valueOf(amount).divide(new BigDecimal(100)).setScale(2).toPlainString();
    }

    public static String changeF2Y(Long amount) {
        return changeF2Y(amount.longValue());
    }

    /** Fen written as text; text that isn't a whole number throws NumberFormatException. */
    public static String changeF2Y(String amount) {
        return changeF2Y(Long.parseLong(amount.trim()));
    }

    /**
     * Yuan as fen: "12" gives 1200, "12.5" gives 1250, "12.345" gives 1234 (digits past the fen
     * are dropped), "" gives 0; "￥", "$" and "," are ignored.
     */
    public static long changeY2FByLong(String amount) {
        String currency = amount.replaceAll("\\$|\\￥|\\,", "").trim();
        int index = currency.indexOf(".");
        int length = currency.length();
        String fen;
        if (index == -1) {
            fen = currency + "00";
        } else if (length - index >= 3) {
            fen = currency.substring(0, index + 3).replace(".", "");
        } else if (length - index == 2) {
            fen = currency.substring(0, index + 2).replace(".", "") + "0";
        } else {
            fen = currency.substring(0, index + 1).replace(".", "") + "00";
        }
        return Long.parseLong(fen);
    }

    /** As {@link #changeY2FByLong(String)}, written as text. */
    public static String changeY2F(String amount) {
        return String.valueOf(changeY2FByLong(amount));
    }
}
