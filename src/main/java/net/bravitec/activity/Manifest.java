/*
 * Exposes the app's JPush message permission name as a string constant.
 */
package net.bravitec.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "net.bravitec.activity.permission.JPUSH_MESSAGE";
    }
}
