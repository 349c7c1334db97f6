/*
 * Declares one callback, process, with no arguments or result.
 */
package com.jallatix.enyiwugou.Utils.timer;

public interface ITimerProcessor {
	public void process();
	
}
