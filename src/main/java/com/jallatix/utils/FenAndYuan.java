package com.jallatix.utils;

/**
 * Yuan to fen, by the rules of {@link AmountUtils}.
 */
public class FenAndYuan {

    public static String changeY2F(String amount) {
        return AmountUtils.changeY2F(amount);
    }
}
