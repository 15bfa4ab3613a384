/*
 * Groups three permission-name string constants under a nested permission class, referenced as
 * Manifest.permission.NAME.
 */
package com.norralix.leti2018;

/**
 * Permission names used by the app.
 */
public final class Manifest {

    public static final class permission {

        public static final String INTERACT_ACROSS_USERS_FULL =
                "android.permission.INTERACT_ACROSS_USERS_FULL";

        public static final String MAPS_RECEIVE =
                "com.norralix.leti2018.permission.MAPS_RECEIVE";

        public static final String C2D_MESSAGE =
                "com.norralix.leti2018.permission.C2D_MESSAGE";
    }
}
