package com.elrolia.vwifi;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
