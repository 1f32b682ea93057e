package com.ixravel.coach;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
