/*
 * Deprecated and has no members; its private constructor prevents creating any instance.
 */
package com.jallatix.utils;

@Deprecated
public class ExitApplication {

	private ExitApplication(){

	}
}
