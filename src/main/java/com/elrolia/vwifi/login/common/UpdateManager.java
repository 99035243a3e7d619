/*
 * Lazily creates one shared UpdateManager on the first call and returns that same instance
 * afterwards; the class holds no other state.
 */
package com.elrolia.vwifi.login.common;

public class UpdateManager {

    private static UpdateManager updateManager = null;

    public static UpdateManager getUpdateManager() {
        if (updateManager == null) {
            updateManager = new UpdateManager();
        }
        return updateManager;
    }

}
