/*
 * One-method callback whose implementers report whether network setup is in place.
 */
package com.jallatix.utils;

public interface ChangeNetWorkListener {
// 返回false:用户没设置网络连接,返回true:用户设置了网络连接
    public boolean isHaveNetWork();
	
}
