// Plain stand-in for the LinkedIn SDK sign-in service: the permissions a sign-in asks for.
package com.linkedin.platform.utils;

public class Scope {

    public static final LIPermission R_BASICPROFILE = new LIPermission("r_basicprofile");
    public static final LIPermission R_EMAILADDRESS = new LIPermission("r_emailaddress");

    private LIPermission[] permissions;

    private Scope(LIPermission... permissions) {
        this.permissions = permissions;
    }

    public static Scope build(LIPermission... permissions) {
        return new Scope(permissions);
    }

    public static class LIPermission {
        private String name;

        public LIPermission(String name) {
            this.name = name;
        }
    }
}
