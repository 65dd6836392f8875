package com.norlania.ck;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
