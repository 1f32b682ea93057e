/*
 * Declares the app's custom JPush message permission name as a constant.
 */
package com.ixravel.coach;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ixravel.coach.permission.JPUSH_MESSAGE";
    }
}
