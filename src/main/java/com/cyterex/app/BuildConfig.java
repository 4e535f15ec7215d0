package com.cyterex.app;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
