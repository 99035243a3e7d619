/*
 * Holds the name of the app-defined permission used for push messages.
 */
package com.elrolia.vwifi;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.elrolia.vwifi.permission.JPUSH_MESSAGE";
    }
}
