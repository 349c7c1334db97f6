/*
 * Declares an empty public class with no fields or methods.
 */
package com.jallatix.vegetables.utils;

public class DispatchAPI {
}
