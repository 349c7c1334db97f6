/*
 * Orders PagerViewActivity.PageViewEntryBean items in ascending order of page views, comparing the
 * two values as Integer; elements of any other type throw ClassCastException at the casts.
 */
package com.jallatix.accessstatistics.utils;

import com.jallatix.accessstatistics.activitys.PagerViewActivity;

import java.util.Comparator;

public class SortComparatorVisit implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		PagerViewActivity.PageViewEntryBean a = (PagerViewActivity.PageViewEntryBean)lhs;
		PagerViewActivity.PageViewEntryBean b = (PagerViewActivity.PageViewEntryBean)rhs;
		return Integer.valueOf(a.getPageviews()).compareTo(Integer.valueOf(b.getPageviews()));
	}
}
