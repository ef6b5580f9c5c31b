/*
 * Holds the app's permission name as a compile-time constant.
 */
package com.renrefen.qualitycheck;

public final class Manifest {
    public static final class permission {
        public static final String qualitycheck = "getui.permission.GetuiService.com.renrefen.qualitycheck";
    }
}
