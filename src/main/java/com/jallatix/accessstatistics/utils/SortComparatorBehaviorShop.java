/*
 * Orders AccessBehaviorActivity.BehaviorLeimuBean items in ascending order of count, boxing both
 * counts into Integer before comparing; because the Comparator is raw, elements of any other type
 * throw ClassCastException.
 */
package com.jallatix.accessstatistics.utils;

import com.jallatix.accessstatistics.activitys.AccessBehaviorActivity;

import java.util.Comparator;

public class SortComparatorBehaviorShop implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		AccessBehaviorActivity.BehaviorLeimuBean a = (AccessBehaviorActivity.BehaviorLeimuBean)lhs;
		AccessBehaviorActivity.BehaviorLeimuBean b = (AccessBehaviorActivity.BehaviorLeimuBean)rhs;
		return Integer.valueOf(a.getCount()).compareTo(Integer.valueOf(b.getCount()));
	}
}
