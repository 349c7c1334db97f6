/*
 * Orders AccessBehaviorActivity.BehaviorWordBean items in ascending order of count, boxing both
 * counts into Integer before comparing; elements of any other type fail with ClassCastException at
 * the casts.
 */
package com.jallatix.accessstatistics.utils;

import com.jallatix.accessstatistics.activitys.AccessBehaviorActivity;

import java.util.Comparator;

public class SortComparatorBehavior implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		AccessBehaviorActivity.BehaviorWordBean a = (AccessBehaviorActivity.BehaviorWordBean)lhs;
		AccessBehaviorActivity.BehaviorWordBean b = (AccessBehaviorActivity.BehaviorWordBean)rhs;
		return Integer.valueOf(a.getCount()).compareTo(Integer.valueOf(b.getCount()));
	}
}
