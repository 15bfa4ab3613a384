// Plain stand-in for the LinkedIn SDK sign-in service: the permissions a sign-in asks for.
package com.linkedin.platform.utils;

public class Scope {

    public static final LIPermission R_BASICPROFILE = new LIPermission();
    public static final LIPermission R_EMAILADDRESS = new LIPermission();

    /**
     * The permissions are dropped; the SDK's Scope keeps them.
     */
    public static Scope build(LIPermission... permissions) {
        return new Scope();
    }

    public static class LIPermission {
    }
}
