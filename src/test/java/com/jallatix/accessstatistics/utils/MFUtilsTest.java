package com.jallatix.accessstatistics.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The statistics screens search a date range only when getTwoDay(end, start) is not negative
 * (the trend chart wants at least one day); their default range is one month back to today.
 */
public class MFUtilsTest {

	@Test
	public void daysBetweenEndAndStart() {
		assertEquals(9, MFUtils.getTwoDay("2024-03-10", "2024-03-01"));
		assertEquals(0, MFUtils.getTwoDay("2024-03-01", "2024-03-01"));
		assertEquals(-9, MFUtils.getTwoDay("2024-03-01", "2024-03-10"));
		assertEquals(31, MFUtils.getTwoDay("2024-04-01", "2024-03-01"));
		assertEquals(-1, MFUtils.getTwoDay("", "2024-03-01"));
	}

	@Test
	public void defaultRangeIsOneMonthUpToToday() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, MFUtils.forMatNow());
		long days = MFUtils.getTwoDay(MFUtils.forMatNow(), MFUtils.beforOneMonth());
		assertTrue(days >= 28 && days <= 31);
		assertEquals(today, MFUtils.getDateFromSeconds(String.valueOf(System.currentTimeMillis() / 1000)));
	}
}
