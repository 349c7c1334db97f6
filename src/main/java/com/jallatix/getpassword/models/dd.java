/*
 * Declares a public class with no fields, methods or constructor of its own.
 */
package com.jallatix.getpassword.models;

public class dd {
}
