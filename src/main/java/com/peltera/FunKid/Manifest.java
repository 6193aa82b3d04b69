/*
 * Exposes the app's custom push-message permission name as a string constant.
 */
package com.peltera.FunKid;

public final class Manifest {
    

    public static final class permission {
        /**
         * The value is the package name followed by the permission suffix.
         */
        public static final String JPUSH_MESSAGE="com.peltera.FunKid.permission.JPUSH_MESSAGE";
    }
}
