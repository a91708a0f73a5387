/*
 * Exposes one permission name string as a constant for Java code.
 */
package com.fenrebex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.fenrebex.permission.C2D_MESSAGE";
    }
}
