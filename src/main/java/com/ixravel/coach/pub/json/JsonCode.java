/*
 * Fixed string error codes for bad JSON, HTTP and generic exception failures.
 */
package com.ixravel.coach.pub.json;

public class JsonCode {
	public static final String BadJson = "1001";
	public static final String Http = "1002";
	public static final String Exception = "1003";
}
