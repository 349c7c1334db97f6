/*
 * Orders AreaDistributionActivity.AreaDistrbionBean items in ascending order of their page views,
 * boxing both values into Integer and comparing them; with the raw Comparator type, any other
 * element type throws ClassCastException at the casts.
 */
package com.jallatix.accessstatistics.utils;

import com.jallatix.accessstatistics.activitys.AreaDistributionActivity;

import java.util.Comparator;

public class SortComparatorArea implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		AreaDistributionActivity.AreaDistrbionBean a = (AreaDistributionActivity.AreaDistrbionBean)lhs;
		AreaDistributionActivity.AreaDistrbionBean b = (AreaDistributionActivity.AreaDistrbionBean)rhs;
		
		return Integer.valueOf(a.getPageviews()).compareTo(Integer.valueOf(b.getPageviews()));
	}
}
