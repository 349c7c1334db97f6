package com.jallatix.chat.model;

/**
 * The "extra" of a voice message, as JSON: the recording's length in seconds.
 */
public class extra {

    private int length;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
