/*
 * Has no members, and its private constructor prevents creating any instance.
 */
package com.jallatix.utils;

public class BitmapHelp
{
	private BitmapHelp()
    {
    }

}
