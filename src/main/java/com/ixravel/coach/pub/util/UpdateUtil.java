/*
 * Declares an empty class with no members or behaviour.
 */
package com.ixravel.coach.pub.util;

public class UpdateUtil {
}
