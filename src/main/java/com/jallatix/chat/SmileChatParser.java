package com.jallatix.chat;

/**
 * Tells whether typed text holds an emoji, which the chat can't send: any character outside the
 * plain text ranges (an emoji outside the basic plane comes as a surrogate pair).
 */
public class SmileChatParser {

    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            if (!isPlainCharacter(source.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPlainCharacter(char c) {
        return c == 0x0 || c == 0x9 || c == 0xA || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD);
    }
}
