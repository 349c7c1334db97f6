package com.jallatix.yiwukan;

/**
 * The screen transition (enter and exit animation ids) queued for the next onPause of a screen
 * that plays it: set() queues it, clear() drops it after it is played.
 */
public class AnimCommon {

	public static int in = 0;
	public static int out = 0;

	public static void set(int a, int b) {
		in = a;
		out = b;
	}

	public static void clear() {
		in = 0;
		out = 0;
	}
}
